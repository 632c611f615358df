/*
 * Checks the XML form of the media domains: their content node, the factory that builds a domain
 * back from it, and the DTD lines they declare. The node is named after the domain class and holds
 * a mimetype child and a content child with the bytes as a RepConversion string. A pending source
 * without a MIME type leaves that child out, and a source of unknown length is still read in full.
 * printXMLDefinition prints an element only the first time a shared table lacks it.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.jbo.common.RepConversion;
import oracle.jbo.domain.XMLDomainFactory;
import oracle.jbo.domain.XMLDomainInterface;
import oracle.xml.parser.v2.XMLDocument;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class XmlTest
{
  @Test
  void eachMediaDomainComesBackFromItsXmlWithTheSameMimeTypeAndContent() throws Exception
  {
    // Each pair is a domain class and an unstored domain of it; storing and reading back gives the
    // domain whose XML is checked.
    Object[][] media = {{OrdImageDomain.class, new OrdImageDomain(TestMedia.png(8, 8, Color.RED))},
        {OrdAudioDomain.class, new OrdAudioDomain(TestMedia.wav(1, 8000))},
        {OrdVideoDomain.class, new OrdVideoDomain(TestMedia.avi(8, 8, 5))},
        {OrdDocDomain.class, new OrdDocDomain(TestMedia.png(8, 8, Color.BLUE))}};
    for (Object[] m : media)
    {
      Class type = (Class) m[0];
      OrdDomainIOInterface stored =
          (OrdDomainIOInterface) TestMedia.storedRow(type, m[1]).getAttribute(0);
      XMLDocument doc = new XMLDocument();
      Element node = (Element) ((XMLDomainInterface) stored).getXMLContentNode(doc);
      String tag = type.getSimpleName();
      assertEquals(tag, node.getTagName());
      assertEquals("mimetype", node.getFirstChild().getNodeName());
      assertEquals(stored.getMimeType(), node.getFirstChild().getTextContent());
      assertEquals("content", node.getLastChild().getNodeName());
      assertEquals(RepConversion.bArray2String(stored.getDataInByteArray()),
                   node.getLastChild().getTextContent());

      // The factory expects the domain node inside an attribute element, so it is appended under
      // "Media" first.
      Element attribute = doc.createElement("Media");
      attribute.appendChild(node);
      // getXMLDomainFactory is static and takes the domain class, so it is found by reflection for
      // each type.
      XMLDomainFactory factory =
          (XMLDomainFactory) type.getMethod("getXMLDomainFactory", Class.class).invoke(null, type);
      OrdDomainIOInterface back =
          (OrdDomainIOInterface) factory.createDomainFromXMLElement(attribute);
      assertEquals(type, back.getClass());
      assertEquals(stored.getMimeType(), back.getMimeType());
      // The rebuilt domain is not stored, so its content is read through its content source.
      assertArrayEquals(stored.getDataInByteArray(),
                        back.getContentSource().getInputStream().readAllBytes());
    }
  }

  @Test
  void aPendingSourceIsWrittenAndItsMissingMimeTypeLeftOut() throws Exception
  {
    byte[] png = TestMedia.png(4, 4, Color.RED);
    XMLDocument doc = new XMLDocument();
    Element attribute = doc.createElement("Media");
    // An unstored image built from bytes has a pending source with no MIME type, so its node has
    // only the content child.
    attribute.appendChild(new OrdImageDomain(png).getXMLContentNode(doc));
    assertEquals(1, attribute.getFirstChild().getChildNodes().getLength());
    OrdImageDomain back = (OrdImageDomain) OrdImageDomain.getXMLDomainFactory(OrdImageDomain.class)
        .createDomainFromXMLElement(attribute);
    assertNull(back.getMimeType());
    assertArrayEquals(png, back.getContentSource().getInputStream().readAllBytes());

    // a source of unknown length whose stream gives the content in two reads: all of it, then closed
    boolean[] closed = {false};
    OrdImageDomain pieces = new OrdImageDomain();
    // A length of -1 marks the source as of unknown length, and its stream yields the first 10
    // bytes and then the rest.
    pieces.setContentSource(new OrdContentSource()
    {
      public InputStream getInputStream()
      {
        return new SequenceInputStream(new ByteArrayInputStream(png, 0, 10),
                                       new ByteArrayInputStream(png, 10, png.length - 10))
        {
          public void close() throws IOException
          {
            closed[0] = true;
            super.close();
          }
        };
      }
      public int getContentLength() { return -1; }
      public String getMimeType() { return "image/png"; }
    });
    Element node = (Element) pieces.getXMLContentNode(doc);
    // All the bytes must reach the content text, and the stream must be closed afterwards.
    assertEquals(RepConversion.bArray2String(png), node.getLastChild().getTextContent());
    assertTrue(closed[0]);
  }

  @Test
  void printXmlDefinitionPrintsEachElementOncePerTableAndReturnsWhatItDeclared()
  {
    Hashtable table = new Hashtable();
    StringWriter out = new StringWriter();
    PrintWriter pw = new PrintWriter(out, true);
    List<String> declared = new ArrayList<>();
    // One table is shared by all five calls, so a second domain of a type already declared returns
    // "" and prints nothing.
    for (XMLDomainInterface d : new XMLDomainInterface[] {new OrdImageDomain(), new OrdImageDomain(),
        new OrdAudioDomain(), new OrdImageSignatureDomain(), new OrdImageSignatureDomain()})
      declared.add(d.printXMLDefinition(table, pw, true));
    assertEquals(List.of("", "<!ELEMENT OrdAudioDomain (mimetype?, content?)>", ""),
                 List.of(declared.get(1), declared.get(2), declared.get(4)));
    // Audio prints only its own element, as mimetype and content were already declared by the
    // first image.
    assertEquals(String.join(System.lineSeparator(), "<!ELEMENT OrdImageDomain (mimetype?, content?)>",
        "<!ELEMENT mimetype (#PCDATA)>", "<!ELEMENT content (#PCDATA)>",
        "<!ELEMENT OrdAudioDomain (mimetype?, content?)>",
        "<!ELEMENT OrdImageSignatureDomain (signature?)>", "<!ELEMENT signature (#PCDATA)>", ""),
        out.toString());
    // With "signature" already in the table, the call still returns the domain's own element
    // declaration.
    assertEquals("<!ELEMENT OrdImageSignatureDomain (signature?)>", new OrdImageSignatureDomain()
        .printXMLDefinition(new Hashtable(Map.of("signature", "signature")), pw, true));
    assertEquals("OrdImageSignatureDomain",
        ((Element) new OrdImageSignatureDomain().getXMLContentNode(new XMLDocument())).getTagName());
  }
}
