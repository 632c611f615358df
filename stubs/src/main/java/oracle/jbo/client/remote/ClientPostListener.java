// Stand-in for the framework's ClientPostListener: told before and after a client posts.
package oracle.jbo.client.remote;

public interface ClientPostListener
{
  void notifyClientPostBefore();

  void notifyClientPostAfter();
}
