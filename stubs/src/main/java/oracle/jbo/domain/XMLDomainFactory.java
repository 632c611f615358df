// Stand-in for the framework's XMLDomainFactory: rebuilds a domain from its XML element.
package oracle.jbo.domain;

import org.w3c.dom.Element;

public interface XMLDomainFactory
{
  DomainInterface createDomainFromXMLElement(Element element);
}
