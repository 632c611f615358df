// Stand-in for the framework's Transaction.
package oracle.jbo;

/**
 * Declares only listener, commit and rollback calls; the framework's Transaction has many more.
 */
public interface Transaction
{
  void addTransactionStateListener(TransactionStateListener listener);

  void removeTransactionStateListener(TransactionStateListener listener);

  void commit();

  void rollback();
}
