package oracle.jbo.client.remote;

import oracle.jbo.Transaction;
import oracle.ord.im.OrdDomainIOInterface;

/**
 *
 * <p>
 * This class is an utility to add/remove ClientPostEvent Listener to ApplicationModuleImpl.
 * This listener will update the row which belongs to ordimage/ordvideo.. once the row is updated
 * in the remote ApplicationModule. This class is used internally.
 */

public class OrdClientUtil {

    private OrdClientUtil() {
        super();
    }

    /**
     * OrdDomainUtil finds this method by name and parameter types (Transaction,
     * OrdDomainIOInterface), so changing the signature breaks that lookup.
     */
    public static Object getOrdCPListener(Transaction am, OrdDomainIOInterface domain){
        return new OrdClientPostListener(am, domain);
    }
    
    /**
     * am must be a remote ApplicationModuleImpl and listener a ClientPostListener; anything else
     * throws ClassCastException.
     */
    public static void addClientPostListener(Transaction am, Object listener){
        ((ApplicationModuleImpl)am).addClientPostListener((ClientPostListener)listener);
    }
    
    public static void removeClientPostListener(Transaction am,Object listener){
        ((ApplicationModuleImpl)am).removeClientPostListener((ClientPostListener)listener);
    }
}
