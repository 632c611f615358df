// Stand-in for the XML parser's document, on Apache Xerces' DOM: its elements are XMLElements and
// its text nodes XMLTexts.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class XMLDocument extends DocumentImpl
{
  public Element createElement(String tagName)
  {
    return new XMLElement(this, tagName);
  }

  public Text createTextNode(String data)
  {
    return new XMLText(this, data);
  }
}
