// Stand-in for the framework's DomainInterface: a value type held in a row attribute, given its
// owner, transaction and context map by the row.
package oracle.jbo.domain;

import oracle.jbo.Transaction;

public interface DomainInterface
{
  Object getData();

  void setContext(DomainOwnerInterface owner, Transaction txn, Object context);
}
