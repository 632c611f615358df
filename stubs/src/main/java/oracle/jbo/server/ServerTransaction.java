// Stand-in for the framework's server transaction: holds the database connection, its rows and
// the TransactionStateListeners. commit() posts the changed rows, then tells each listener;
// rollback() drops the changes and tells each listener.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.Key;
import oracle.jbo.Transaction;
import oracle.jbo.TransactionStateEvent;
import oracle.jbo.TransactionStateListener;
import oracle.jdbc.driver.OracleConnection;

public class ServerTransaction implements Transaction
{
  private final OracleConnection m_conn;
  private final Map<Key, EntityImpl> m_rows = new LinkedHashMap<>();
  private final List<TransactionStateListener> m_listeners = new ArrayList<>();

  /** A transaction on a new, empty database. */
  public ServerTransaction()
  {
    this(new OracleConnection());
  }

  /** A transaction on the database behind this connection. */
  public ServerTransaction(OracleConnection conn)
  {
    m_conn = conn;
  }

  public OracleConnection getConnection()
  {
    return m_conn;
  }

  /** A new row of attributes of these types, to be inserted at the next post. */
  public EntityImpl createRow(Key key, Class... types)
  {
    EntityImpl row = new EntityImpl(this, key, types, new Object[types.length]);
    m_rows.put(key, row);
    return row;
  }

  /**
   * The row of this transaction, else the row as stored, its domains built from the stored values;
   * null if there is neither.
   */
  public EntityImpl findByKey(Key key, Class... types)
  {
    if (m_rows.containsKey(key))
      return m_rows.get(key);
    Object[] stored = m_conn.readRow(key);
    if (stored == null)
      return null;
    EntityImpl row = new EntityImpl(this, key, types, new Object[types.length]);
    row.load(stored);
    m_rows.put(key, row);
    return row;
  }

  public void addTransactionStateListener(TransactionStateListener listener)
  {
    if (m_listeners.stream().noneMatch(l -> l == listener))
      m_listeners.add(listener);
  }

  public void removeTransactionStateListener(TransactionStateListener listener)
  {
    m_listeners.removeIf(l -> l == listener);
  }

  /** Posts every changed row to the database. */
  public void postChanges()
  {
    for (EntityImpl row : new ArrayList<>(m_rows.values()))
    {
      if (row.isChanged())
        row.post();
    }
  }

  public void commit()
  {
    postChanges();
    TransactionStateEvent event = new TransactionStateEvent(this);
    for (TransactionStateListener l : new ArrayList<>(m_listeners))
      l.doneCommit(event);
  }

  public void rollback()
  {
    for (EntityImpl row : m_rows.values())
      row.clearChanged();
    TransactionStateEvent event = new TransactionStateEvent(this);
    for (TransactionStateListener l : new ArrayList<>(m_listeners))
      l.doneRollback(event);
  }
}
