package oracle.ord.im;

/**
 *This Exception class indicates that the owner associated with the ordimage/ordvideo... is null
 */
public class DomainNoOwnerException extends OrdJboException {
    public DomainNoOwnerException(String domainName) {
        // Message "05000" takes the domain name.
        super("05000", new Object[] { domainName });
    }
}
