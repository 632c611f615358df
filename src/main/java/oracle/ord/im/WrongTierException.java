package oracle.ord.im;

public class WrongTierException extends OrdJboException
{
  // There would be only one constructor which takes a method_name, class_name;
  public WrongTierException(String method_name, String class_name)
  {
    // Message key "05003", with the method name and class name as its two arguments.
    super("05003", new Object[] {method_name, class_name});
  }
  
}
