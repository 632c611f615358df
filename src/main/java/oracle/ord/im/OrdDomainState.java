package oracle.ord.im;

/**
 *  This class is used interanlly.
 */

public interface OrdDomainState {

    public boolean isConnected();

    public int getTierInfo();

    /**
     * Called once an upload file source is released, to stop listening to the transaction.
     */
    public void removeListenerFromTransaction();


}
