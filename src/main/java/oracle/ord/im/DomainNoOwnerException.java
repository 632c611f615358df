package oracle.ord.im;

/**
 *This Exception class indicates that the owner associated with the ordimage/ordvideo... is null
 */
public class DomainNoOwnerException extends OrdJboException {
    public DomainNoOwnerException(String domainName)
        throws ClassNotFoundException {
        // Message "05000" takes the domain name; ClassNotFoundException is declared, so callers
        // must handle it.
        super("05000", new Object[] { domainName });
    }
}
