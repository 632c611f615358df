// Stand-in for the XML parser's element, on Apache Xerces' DOM.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Gathers the matching direct child elements into a list once, then serves that snapshot through a
 * NodeList.
 */
public class XMLElement extends ElementImpl
{
  public XMLElement(CoreDocumentImpl owner, String tagName)
  {
    super(owner, tagName);
  }

  /** The direct children with this tag. */
  public NodeList getChildrenByTagName(String name)
  {
    java.util.List<Node> found = new java.util.ArrayList<>();
    for (Node n = getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
        found.add(n);
    }
    return new NodeList()
    {
      public Node item(int i)
      {
        return i < found.size() ? found.get(i) : null;
      }

      public int getLength()
      {
        return found.size();
      }
    };
  }
}
