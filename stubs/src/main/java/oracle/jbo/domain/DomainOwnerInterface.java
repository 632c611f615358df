// Stand-in for the framework's DomainOwnerInterface: what holds a domain and hears of its changes.
package oracle.jbo.domain;

public interface DomainOwnerInterface
{
  void domainToBeModified(DomainInterface domain);
}
