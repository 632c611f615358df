// Stand-in for the framework's client row: mirrors a server row by key. Its domains are built
// from the stored values through their factories, with the client context.
package oracle.jbo.client.remote;

import java.util.BitSet;

import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.DomainOwnerInterface;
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

  /** Rebuilds the values from the stored ones. */
  void load(Object[] stored)
  {
    for (int i = 0; i < m_values.length; i++)
      m_values[i] = EntityImpl.fromDatum(m_rsi.getTypes()[i], stored[i], this,
                                         m_rsi.getApplicationModuleImpl(), i);
    m_changed.clear();
  }
}
