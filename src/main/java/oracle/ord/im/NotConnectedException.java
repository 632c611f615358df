package oracle.ord.im;

/**
 * This Exeption class indicates that the Database connection associated with the Application Module
 * which the current object leveraged is null (not connected).
 */
public class NotConnectedException extends OrdJboException {
    public NotConnectedException(String objClass, String msg) {
        // Message "05002" takes the object class and a message.
        super("05002", new Object[] { objClass, msg });
    }
}
