package oracle.ord.im;

/**
 * This exception indicates that the Java type is not one of the ordimage..., types
 */
public class NotOrdDomainException extends OrdJboException {
    public NotOrdDomainException(String actualType) {
        // Message "05001" takes the actual type name.
        super("05001", new Object[] { actualType });
    }
}
