package oracle.ord.im;

/**
 *This Exception class indicates that the Java type associated with current AttributeDefImpl
 *of EntityImpl or Column of Statement is not supported.
 */
public class ClassNotSupportedException extends OrdJboException {
    public ClassNotSupportedException(String desc) {
        // Message "05005" takes one argument, the type description.
        super("05005", new Object[] { desc });
    }
}
