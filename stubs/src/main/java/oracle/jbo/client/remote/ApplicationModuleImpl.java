// Stand-in for the framework's client application module. The remote connection is stood in for
// by the same JVM: the module works over a server transaction, and values cross the tiers as
// serialized copies. Calls of client-tier domains reach their server-tier twins through
// invokeDomainMethod; commit() posts the changed client values to the server rows, refreshes the
// client rows, and tells the ClientPostListeners before and after.
package oracle.jbo.client.remote;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.Transaction;
import oracle.jbo.TransactionStateEvent;
import oracle.jbo.TransactionStateListener;
import oracle.jbo.domain.DomainOwnerInterface;
import oracle.jbo.domain.LobInterface;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ServerTransaction;

public class ApplicationModuleImpl implements ApplicationModule, Transaction
{
  private static final Map<String, Class> PRIMITIVES = Map.of("int", int.class, "long",
    long.class, "float", float.class, "double", double.class, "boolean", boolean.class);

  private final ServerTransaction m_server;
  private final List<RowSetIteratorImpl> m_rowSets = new ArrayList<>();
  private final List<ClientPostListener> m_postListeners = new ArrayList<>();
  private final List<TransactionStateListener> m_listeners = new ArrayList<>();

  public ApplicationModuleImpl(ServerTransaction server)
  {
    m_server = server;
  }

  /** The client rows of a kind of row with attributes of these types. */
  public RowSetIteratorImpl createRowSetIterator(Class... types)
  {
    RowSetIteratorImpl rsi = new RowSetIteratorImpl(this, types);
    m_rowSets.add(rsi);
    return rsi;
  }

  /**
   * What the server sends for a stored row: serialized copies of the values it builds from the
   * stored ones, owned by its own row; null if the row is not stored.
   */
  Object[] readStored(Key key, Class[] types)
  {
    Object[] stored = m_server.getConnection().readRow(key);
    if (stored == null)
      return null;
    EntityImpl serverRow = m_server.findByKey(key, types);
    Object[] values = new Object[stored.length];
    for (int i = 0; i < values.length; i++)
      values[i] = serializedCopy(EntityImpl.fromDatum(types[i], stored[i], serverRow, m_server, i));
    return values;
  }

  public void addClientPostListener(ClientPostListener listener)
  {
    m_postListeners.add(listener);
  }

  public void removeClientPostListener(ClientPostListener listener)
  {
    m_postListeners.remove(listener);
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

  public void commit()
  {
    for (ClientPostListener l : new ArrayList<>(m_postListeners))
      l.notifyClientPostBefore();
    for (RowSetIteratorImpl rsi : m_rowSets)
    {
      for (RowImpl row : rsi.getRows().values())
      {
        BitSet changed = row.takeChanges();
        EntityImpl serverRow = m_server.findByKey(row.getKey(), rsi.getTypes());
        for (int i = changed.nextSetBit(0); i >= 0; i = changed.nextSetBit(i + 1))
          serverRow.setAttribute(i, arriving(row.getAttribute(i), serverRow.getAttribute(i)));
      }
    }
    m_server.postChanges();
    for (RowSetIteratorImpl rsi : m_rowSets)
    {
      for (RowImpl row : rsi.getRows().values())
        row.load(readStored(row.getKey(), rsi.getTypes()));
    }
    for (ClientPostListener l : new ArrayList<>(m_postListeners))
      l.notifyClientPostAfter();
    m_server.commit();
    TransactionStateEvent event = new TransactionStateEvent(this);
    for (TransactionStateListener l : new ArrayList<>(m_listeners))
      l.doneCommit(event);
  }

  public void rollback()
  {
    m_server.rollback();
    TransactionStateEvent event = new TransactionStateEvent(this);
    for (TransactionStateListener l : new ArrayList<>(m_listeners))
      l.doneRollback(event);
  }

  private static Object serializedCopy(Object value)
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes))
      {
        out.writeObject(value);
      }
      return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
    catch (IOException | ClassNotFoundException e)
    {
      throw new JboException(e);
    }
  }

  /**
   * A client value as it arrives at the server: a serialized copy that first takes over from the
   * server's current value.
   */
  private static Object arriving(Object clientValue, Object current)
  {
    Object arriving = serializedCopy(clientValue);
    if (arriving instanceof LobInterface)
      ((LobInterface) arriving).syncServerLob((LobInterface) current);
    return arriving;
  }

  /** The value at a dotted path of attribute indexes ("1.3"), starting from a row. */
  private static Object walk(Object row, String path)
  {
    Object value = row;
    for (String index : path.split("\\."))
      value = ((AttributeList) value).getAttribute(Integer.parseInt(index));
    return value;
  }

  /** The server twin of a domain held by a client row; any other value stays as it is. */
  private Object serverTwin(Object value)
  {
    String path = "";
    Object owner = value;
    while (owner instanceof LobInterface)
    {
      path = ((LobInterface) owner).getOwnerAttributeIndex() + (path.isEmpty() ? "" : "." + path);
      owner = ((LobInterface) owner).getOwner();
    }
    if (!(owner instanceof RowImpl))
      return value;
    RowImpl row = (RowImpl) owner;
    Class[] types = ((RowSetIteratorImpl) row.getRowSetIterator()).getTypes();
    return walk(m_server.findByKey(row.getKey(), types), path);
  }

  /**
   * Hands the client domain's state to its server twin, invokes the method with exactly these
   * parameter types, and, when respond is true, brings the server's state back.
   */
  public Object invokeDomainMethod(Row row, String remoteId, boolean respond, String name,
                                   String[] typeNames, Object[] args)
  {
    LobInterface client = (LobInterface) walk(row, remoteId);
    LobInterface server = (LobInterface) serverTwin(client);
    try
    {
      Class[] types = new Class[typeNames.length];
      Object[] serverArgs = new Object[args.length];
      for (int i = 0; i < types.length; i++)
      {
        types[i] = PRIMITIVES.containsKey(typeNames[i]) ? PRIMITIVES.get(typeNames[i])
                                                        : Class.forName(typeNames[i]);
        serverArgs[i] = serverTwin(args[i]);
      }
      DomainOwnerInterface owner = server.getOwner();
      server.syncServerLob((LobInterface) arriving(client, server));
      // The client's state has arrived; the twin stays bound to its own row on the server.
      server.setContext(owner, m_server, EntityImpl.context(server.getOwnerAttributeIndex()));
      Object result = server.getClass().getMethod(name, types).invoke(server, serverArgs);
      if (respond)
        client.syncClientLob((LobInterface) serializedCopy(server));
      return result;
    }
    catch (ReflectiveOperationException e)
    {
      throw new JboException(e);
    }
  }
}
