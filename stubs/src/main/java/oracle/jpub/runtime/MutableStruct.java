// Stand-in for the generated-type runtime's MutableStruct: the attribute holder of an object type.
// Attributes are got and set by index; an attribute that is itself an object type is built through
// its factory on first read, and turned back into a database value by toDatum.
package oracle.jpub.runtime;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class MutableStruct
{
  private final Object[] m_attributes;
  private final int[] m_sqlTypes;
  private final CustomDatumFactory[] m_factories;

  public MutableStruct(STRUCT struct, int[] sqlTypes, CustomDatumFactory[] factories)
  {
    this(struct.getAttributes().clone(), sqlTypes, factories);
  }

  public MutableStruct(Object[] attributes, int[] sqlTypes, CustomDatumFactory[] factories)
  {
    m_attributes = attributes;
    m_sqlTypes = sqlTypes;
    m_factories = factories;
  }

  public Object getAttribute(int index) throws SQLException
  {
    Object value = m_attributes[index];
    if (value instanceof Datum && m_factories[index] != null)
    {
      value = m_factories[index].create((Datum) value, m_sqlTypes[index]);
      m_attributes[index] = value;
    }
    return value;
  }

  public void setAttribute(int index, Object value)
  {
    m_attributes[index] = value;
  }

  /** The attributes as a STRUCT; LOB locators are kept, so the STRUCT shares their storage. */
  public STRUCT toDatum(OracleConnection conn, String typeName) throws SQLException
  {
    Object[] values = new Object[m_attributes.length];
    for (int i = 0; i < values.length; i++)
    {
      Object value = m_attributes[i];
      values[i] = (value instanceof CustomDatum) ? ((CustomDatum) value).toDatum(conn) : value;
    }
    return new STRUCT(typeName, values, conn);
  }
}
