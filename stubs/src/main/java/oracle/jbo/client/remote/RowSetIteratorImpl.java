// Stand-in for the framework's client row set and its iterator: the client rows of one kind of
// row, found by key in the database behind the application module.
package oracle.jbo.client.remote;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;

public class RowSetIteratorImpl implements RowSet
{
  private final ApplicationModuleImpl m_am;
  private final Class[] m_types;
  private final Map<Key, RowImpl> m_rows = new LinkedHashMap<>();

  RowSetIteratorImpl(ApplicationModuleImpl am, Class[] types)
  {
    m_am = am;
    m_types = types;
  }

  Class[] getTypes()
  {
    return m_types;
  }

  Map<Key, RowImpl> getRows()
  {
    return m_rows;
  }

  ApplicationModuleImpl getApplicationModuleImpl()
  {
    return m_am;
  }

  public Object getApplicationModule()
  {
    return m_am;
  }

  public Object getRowSet()
  {
    return this;
  }

  /** The client row with this key, read from the database the first time; none if not stored. */
  public Row[] findByKey(Key key, int max)
  {
    RowImpl row = m_rows.get(key);
    if (row == null)
    {
      Object[] values = m_am.readStored(key, m_types);
      if (values == null)
        return new Row[0];
      row = new RowImpl(this, key);
      row.load(values);
      m_rows.put(key, row);
    }
    return new Row[] { row };
  }
}
