// Part of the stand-in for the database's media object types: the generated-type plumbing that
// they share. The attributes live in _struct by index; _ctx and conn hold the connection that a
// value read from the database came from.
package oracle.ord.im;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public abstract class OrdObjectBase implements CustomDatum, CustomDatumFactory
{
  protected MutableStruct _struct;
  protected _Ctx _ctx;
  protected OracleConnection conn;
  private final String m_typeName;
  private final int[] m_sqlType;
  private final CustomDatumFactory[] m_factory;

  public static class _Ctx
  {
    private final OracleConnection m_conn;

    public _Ctx(OracleConnection conn)
    {
      m_conn = conn;
    }

    public OracleConnection getConnection()
    {
      return m_conn;
    }
  }

  protected OrdObjectBase(String typeName, int[] sqlType, CustomDatumFactory[] factory)
  {
    m_typeName = typeName;
    m_sqlType = sqlType;
    m_factory = factory;
    _struct = new MutableStruct(new Object[sqlType.length], sqlType, factory);
  }

  /** A new value of this class built from a database value, with its connection. */
  public CustomDatum create(Datum datum, int sqlType) throws SQLException
  {
    if (datum == null)
      return null;
    try
    {
      OrdObjectBase value = getClass().getDeclaredConstructor().newInstance();
      value._struct = new MutableStruct((STRUCT) datum, m_sqlType, m_factory);
      value._ctx = new _Ctx(((STRUCT) datum).getConnection());
      value.conn = value._ctx.getConnection();
      return value;
    }
    catch (ReflectiveOperationException e)
    {
      throw new SQLException(e);
    }
  }

  public Datum toDatum(OracleConnection c) throws SQLException
  {
    return _struct.toDatum(c, m_typeName);
  }

  protected Object attr(int index) throws SQLException
  {
    return _struct.getAttribute(index);
  }

  protected void attr(int index, Object value)
  {
    _struct.setAttribute(index, value);
  }

  protected int intAttr(int index) throws SQLException
  {
    Integer value = (Integer) attr(index);
    return value == null ? 0 : value.intValue();
  }
}
