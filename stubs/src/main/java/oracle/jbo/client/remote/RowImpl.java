// Stand-in for the framework's client row: mirrors a server row by key. Its values are the copies
// that the server sends, with the client context; a refresh brings the domains on it up to date.
package oracle.jbo.client.remote;

import java.util.BitSet;

import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.DomainOwnerInterface;
import oracle.jbo.domain.LobInterface;
import oracle.jbo.server.EntityImpl;

public class RowImpl implements Row, DomainOwnerInterface
{
  private final RowSetIteratorImpl m_rsi;
  private final Key m_key;
  private final Object[] m_values;
  private final BitSet m_changed = new BitSet();

  RowImpl(RowSetIteratorImpl rsi, Key key)
  {
    m_rsi = rsi;
    m_key = key;
    m_values = new Object[rsi.getTypes().length];
  }

  public Key getKey()
  {
    return m_key;
  }

  public Object getRowSetIterator()
  {
    return m_rsi;
  }

  public Object getAttribute(int index)
  {
    return m_values[index];
  }

  public void setAttribute(int index, Object value)
  {
    m_values[index] = value;
    if (value instanceof DomainInterface)
      ((DomainInterface) value).setContext(this, m_rsi.getApplicationModuleImpl(),
                                           EntityImpl.context(index));
    m_changed.set(index);
  }

  public void domainToBeModified(DomainInterface domain)
  {
    for (int i = 0; i < m_values.length; i++)
    {
      if (m_values[i] == domain)
        m_changed.set(i);
    }
  }

  BitSet takeChanges()
  {
    BitSet changed = (BitSet) m_changed.clone();
    m_changed.clear();
    return changed;
  }

  /** Takes the values that the server sends; a domain already on the row syncs with its own. */
  void load(Object[] arriving)
  {
    for (int i = 0; i < m_values.length; i++)
    {
      if (m_values[i] instanceof LobInterface && arriving[i] != null)
        ((LobInterface) m_values[i]).syncClientLob((LobInterface) arriving[i]);
      else
        setAttribute(i, arriving[i]);
    }
    m_changed.clear();
  }
}
