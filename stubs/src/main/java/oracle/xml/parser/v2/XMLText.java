// Stand-in for the XML parser's text node, on Apache Xerces' DOM.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;

public class XMLText extends TextImpl
{
  public XMLText(CoreDocumentImpl owner, String data)
  {
    super(owner, data);
  }
}
