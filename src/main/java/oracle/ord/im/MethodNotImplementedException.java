package oracle.ord.im;

/**
* This Exception class indicates that the method is not implemented
*/
public class MethodNotImplementedException extends OrdJboException {
    public MethodNotImplementedException(String classname,
                                         String methodname) {
        // Message "05004" takes two arguments, class then method.
        super("05004", new Object[] { classname, methodname });
    }
}
