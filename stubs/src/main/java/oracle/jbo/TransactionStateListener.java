// Stand-in for the framework's TransactionStateListener.
package oracle.jbo;

public interface TransactionStateListener
{
  void doneCommit(TransactionStateEvent event);

  void doneRollback(TransactionStateEvent event);
}
