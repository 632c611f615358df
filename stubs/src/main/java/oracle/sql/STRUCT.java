// Stand-in for the driver's STRUCT: an object-type value, its SQL type name, its attribute
// values and the connection it was read on.
package oracle.sql;

import oracle.jdbc.driver.OracleConnection;

public class STRUCT extends Datum
{
  private final String m_typeName;
  private final Object[] m_attributes;
  private final transient OracleConnection m_conn;

  public STRUCT(String typeName, Object[] attributes, OracleConnection conn)
  {
    m_typeName = typeName;
    m_attributes = attributes;
    m_conn = conn;
  }

  public String getSQLTypeName()
  {
    return m_typeName;
  }

  public Object[] getAttributes()
  {
    return m_attributes;
  }

  public OracleConnection getConnection()
  {
    return m_conn;
  }
}
