// Stand-in for the framework's BlobDomain: bound to a BLOB by useBLOB. On the server tier its
// output stream writes into the bound BLOB; on the client tier, or while unbound, into a local
// cache, which reads then prefer. The cache and its flag travel when serialized, and a bound
// BLOB's bytes travel as an unmodified cache.
package oracle.jbo.domain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.SQLException;

import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.sql.BLOB;

public class BlobDomain implements Serializable
{
  private transient BLOB m_lob;
  private transient boolean m_clientTier;
  private byte[] m_cache;
  private boolean m_modified;

  public BlobDomain()
  {
  }

  public static BLOB createEmptyBLOB(Object context) throws SQLException
  {
    return new BLOB();
  }

  public void useBLOB(BLOB lob)
  {
    m_lob = lob;
  }

  public void setContext(DomainOwnerInterface owner, Transaction txn, Object context)
  {
    m_clientTier = LobDomainContext.isClientTier(txn, context);
  }

  public boolean isCacheDataModified()
  {
    return m_modified;
  }

  public byte[] getStorageByteArray()
  {
    return m_cache;
  }

  public OutputStream getOutputStream() throws SQLException
  {
    if (m_lob != null && !m_clientTier)
      return m_lob.getBinaryOutputStream();
    return new ByteArrayOutputStream()
    {
      public void close()
      {
        m_cache = toByteArray();
        m_modified = true;
      }
    };
  }

  public byte[] toByteArray()
  {
    try
    {
      if (m_modified || m_lob == null)
        return m_cache == null ? new byte[0] : m_cache.clone();
      return m_lob.getBytes();
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
  }

  public InputStream getInputStream()
  {
    return new ByteArrayInputStream(toByteArray());
  }

  public long getSize()
  {
    return toByteArray().length;
  }

  /** Writes the client's modified cache into this domain's BLOB. */
  public void syncServerLob(BlobDomain client) throws SQLException
  {
    if (client.m_modified && m_lob != null)
      m_lob.setBytes(client.m_cache);
  }

  /** The server's content becomes the unmodified local cache. */
  public void syncClientLob(BlobDomain server)
  {
    m_cache = server.toByteArray();
    m_modified = false;
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    byte[] cache = m_cache;
    if (!m_modified && m_lob != null)
      m_cache = toByteArray();
    out.defaultWriteObject();
    m_cache = cache;
  }
}
