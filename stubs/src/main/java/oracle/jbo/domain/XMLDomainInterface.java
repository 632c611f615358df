// Stand-in for the framework's XMLDomainInterface: a domain that writes itself as XML.
package oracle.jbo.domain;

import java.io.PrintWriter;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface XMLDomainInterface
{
  Node getXMLContentNode(Document doc);

  String printXMLDefinition(Hashtable defined, PrintWriter out, boolean allDefinitions);
}
