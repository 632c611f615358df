// Stand-in for the framework's Key: the values that identify a row.
package oracle.jbo;

import java.util.Arrays;

public class Key implements java.io.Serializable
{
  private final Object[] m_values;

  public Key(Object... values)
  {
    m_values = values;
  }

  public boolean equals(Object o)
  {
    return o instanceof Key && Arrays.equals(m_values, ((Key) o).m_values);
  }

  public int hashCode()
  {
    return Arrays.hashCode(m_values);
  }
}
