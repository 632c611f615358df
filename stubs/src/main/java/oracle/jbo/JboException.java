// Stand-in for the framework's JboException: an unchecked exception that either wraps a cause
// (kept as its first detail) or carries a message from a resource bundle by key.
package oracle.jbo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class JboException extends RuntimeException
{
  private Object[] m_details;
  private Class m_bundle;
  private String m_key;
  private Object[] m_args;

  public JboException(Throwable cause)
  {
    super(cause);
    m_details = new Object[] { cause };
  }

  public JboException(Class bundle, String key, Object[] args)
  {
    m_bundle = bundle;
    m_key = key;
    m_args = args;
  }

  public Object[] getDetails()
  {
    return m_details;
  }

  public String getProductCode()
  {
    return "JBO";
  }

  public String getResourceName()
  {
    return null;
  }

  public String getMessage()
  {
    if (m_bundle == null)
      return super.getMessage();
    try
    {
      ResourceBundle bundle = (ResourceBundle) m_bundle.getDeclaredConstructor().newInstance();
      return getProductCode() + "-" + m_key + ": "
        + MessageFormat.format(bundle.getString(m_key), m_args);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
