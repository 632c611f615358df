// Stand-in for the driver's connection: a database session over an in-memory database that holds
// each stored row's values by key.
package oracle.jdbc.driver;

import java.util.HashMap;
import java.util.Map;

public class OracleConnection
{
  private final Map<Object, Object[]> m_rows = new HashMap<>();

  public void storeRow(Object key, Object[] values)
  {
    m_rows.put(key, values);
  }

  public Object[] readRow(Object key)
  {
    return m_rows.get(key);
  }
}
