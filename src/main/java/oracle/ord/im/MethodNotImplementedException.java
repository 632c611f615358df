package oracle.ord.im;

/**
* This Exception class indicates that the method is not implemented
*/
public class MethodNotImplementedException extends OrdJboException {
    public MethodNotImplementedException(String classname,
                                         String methodname)
        throws ClassNotFoundException {
        // Message "05004" takes two arguments, class then method; callers must handle the declared
        // ClassNotFoundException.
        super("05004", new Object[] { classname, methodname });
    }
}
