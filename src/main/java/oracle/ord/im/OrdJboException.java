package oracle.ord.im;

import oracle.jbo.JboException;

public class OrdJboException extends JboException
{
  private static final String ORD_JBO_INTEGRATION_PRODUCT_CODE = "OJI";
  private static final String ORD_JBO_RESOURCE_NAME = "OrdJboMsgBundle.class";
  
  // There would be only one constructor which takes a message key and array of
  // arguments. This class need not be instantiated directly by the class which
  // needs to raise a OrdException.
  public OrdJboException(String msg_key, Object msg_args[])
  {
    // The messages come from OrdJboMsgBundle.
    super(OrdJboMsgBundle.class, msg_key, msg_args);    
  }
  
  public String getResourceName()
  {
    return ORD_JBO_RESOURCE_NAME;
  }
  
  public String getProductCode()
  {
    return ORD_JBO_INTEGRATION_PRODUCT_CODE;
  }
}
