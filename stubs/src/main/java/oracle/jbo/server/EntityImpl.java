// Stand-in for the framework's EntityImpl: a server row. Setting a domain value gives it its
// context; posting prepares each LOB domain, stores the row's values in the database, then hands
// each LOB domain the value arriving from the database through saveToDatabase.
package oracle.jbo.server;

import java.io.IOException;
import java.sql.SQLException;

import com.sun.java.util.collections.HashMap;

import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Transaction;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.DomainOwnerInterface;
import oracle.jbo.domain.LobInterface;
import oracle.jdbc.driver.OracleConnection;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;

public class EntityImpl implements AttributeList, DomainOwnerInterface
{
  private final ServerTransaction m_txn;
  private final Key m_key;
  private final Class[] m_types;
  private final Object[] m_values;
  private boolean m_changed;

  EntityImpl(ServerTransaction txn, Key key, Class[] types, Object[] values)
  {
    m_txn = txn;
    m_key = key;
    m_types = types;
    m_values = values;
  }

  public Key getKey()
  {
    return m_key;
  }

  public Object getAttribute(int index)
  {
    return m_values[index];
  }

  public void setAttribute(int index, Object value)
  {
    m_values[index] = value;
    if (value instanceof DomainInterface)
      ((DomainInterface) value).setContext(this, m_txn, context(index));
    m_changed = true;
  }

  public void domainToBeModified(DomainInterface domain)
  {
    m_changed = true;
  }

  boolean isChanged()
  {
    return m_changed;
  }

  void clearChanged()
  {
    m_changed = false;
  }

  /** The context map a domain at this index is given. */
  public static HashMap context(int index)
  {
    HashMap map = new HashMap();
    map.put("0", Integer.valueOf(index));
    return map;
  }

  /**
   * Builds a value from its stored form, through the factory of the attribute's type, and gives a
   * domain its context as the value at this index of its owner row.
   */
  public static Object fromDatum(Class type, Object stored, DomainOwnerInterface owner,
                                 Transaction txn, int index)
  {
    Object value = stored;
    if (stored instanceof Datum && CustomDatum.class.isAssignableFrom(type))
    {
      try
      {
        CustomDatumFactory factory = (CustomDatumFactory) type.getMethod("getFactory").invoke(null);
        value = factory.create((Datum) stored, 0);
      }
      catch (ReflectiveOperationException | SQLException e)
      {
        throw new JboException(e);
      }
    }
    if (value instanceof DomainInterface)
      ((DomainInterface) value).setContext(owner, txn, context(index));
    return value;
  }

  void load(Object[] stored)
  {
    for (int i = 0; i < stored.length; i++)
      m_values[i] = fromDatum(m_types[i], stored[i], this, m_txn, i);
  }

  /** Writes the row's current values to the database. */
  void store()
  {
    OracleConnection conn = m_txn.getConnection();
    Object[] stored = new Object[m_values.length];
    try
    {
      for (int i = 0; i < stored.length; i++)
      {
        Object v = m_values[i];
        stored[i] = (v instanceof CustomDatum) ? ((CustomDatum) v).toDatum(conn) : v;
      }
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
    conn.storeRow(m_key, stored);
  }

  void post()
  {
    OracleConnection conn = m_txn.getConnection();
    for (Object v : m_values)
    {
      if (v instanceof LobInterface)
        ((LobInterface) v).prepareForDML(conn);
    }
    store();
    Object[] stored = conn.readRow(m_key);
    try
    {
      for (int i = 0; i < m_values.length; i++)
      {
        if (m_values[i] instanceof LobInterface)
        {
          Object arriving = fromDatum(m_types[i], stored[i], this, m_txn, i);
          ((LobInterface) m_values[i]).saveToDatabase(m_txn, arriving);
        }
      }
    }
    catch (IOException | SQLException e)
    {
      throw new JboException(e);
    }
    m_changed = false;
  }
}
