/*
 * Refreshes a client-side ord domain attribute after the remote application module posts.
 * notifyClientPostBefore records the key of the row that owns the domain. notifyClientPostAfter
 * finds that row again by the key, gives its new attribute value the old content source, and
 * reloads content and properties from it. Before must run first, since after relies on rowKey.
 */
package oracle.jbo.client.remote;

import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.domain.LobInterface;
import oracle.ord.im.OrdDomainIOInterface;
import oracle.ord.im.OrdDomainUtil;

/**
 * This class is used to update the local ordimage/ordvideo,ordaudio,orddoc attributes' value.
 * It's called when the remote ApplicationModule is called by local client.
 */

class OrdClientPostListener implements ClientPostListener {

    private ApplicationModuleImpl am=null;

    private OrdDomainIOInterface domain=null;

    /**
     * Set by notifyClientPostBefore; stays null until then.
     */
    private Key rowKey=null;

    OrdClientPostListener(Object am, Object domain) {
        this.am = (ApplicationModuleImpl)am;
        this.domain=(OrdDomainIOInterface)domain;
    }
    
    public void notifyClientPostBefore() {
        LobInterface myDomain = (LobInterface) domain;
        Row myRow = (Row) myDomain.getOwner();
        
        rowKey = myRow.getKey();
    }

    public void notifyClientPostAfter() {
        try{
            LobInterface myDomain = (LobInterface) domain;
            RowImpl myRowImpl = (RowImpl) myDomain.getOwner();
            RowSetIteratorImpl rsi= (RowSetIteratorImpl) myRowImpl.getRowSetIterator();            
            
            RowSet rs=(RowSet)(rsi.getRowSet());
            // Asks for at most one row; the attribute lookup below reads newRow[0].
            Row[] newRow=rsi.findByKey(rowKey,1);
            rs.getApplicationModule();
            
            OrdDomainIOInterface newLobDomain=(OrdDomainIOInterface)newRow[0].getAttribute(myDomain.getOwnerAttributeIndex());
            newLobDomain.setContentSource(domain.getContentSource());

            // Clears the content and marks it local before loadAndSetProperties copies the source
            // stream into the blob.
            newLobDomain.deleteContent();
            newLobDomain.setLocal();
            newLobDomain.setUpdateTime(null);
            OrdDomainUtil.loadAndSetProperties(newLobDomain);
        }
        catch (Exception e){
            throw new JboException(e);
        }
   }


}
