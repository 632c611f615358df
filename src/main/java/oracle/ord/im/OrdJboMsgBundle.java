package oracle.ord.im;

import java.util.ListResourceBundle;

/**
 * The messages of the OrdJboException subclasses, by key. Each text takes the arguments that the
 * exception class passes, in that order.
 */
public class OrdJboMsgBundle extends ListResourceBundle
{
  private static final Object[][] s_contents = {
    { "05000", "The owner associated with the domain {0} is null." },
    { "05001", "The Java type {0} is not one of the Ord domain types." },
    { "05002", "The database connection is null (not connected): {0}, {1}" },
    { "05003", "{0} cannot be called on the {1}." },
    { "05004", "The method is not implemented: {0}, {1}" },
    { "05005", "The Java type is not supported: {0}" }
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
