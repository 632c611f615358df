// Stand-in for the framework's TransactionStateEvent: tells a listener which transaction ended.
package oracle.jbo;

public class TransactionStateEvent extends java.util.EventObject
{
  public TransactionStateEvent(Transaction source)
  {
    super(source);
  }
}
