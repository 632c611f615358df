// Stand-in for the framework's ClobDomain: bound to a CLOB by useCLOB. A bound CLOB's text travels
// when serialized, and is written into the server's CLOB by syncServerLob.
package oracle.jbo.domain;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;

import oracle.jbo.Transaction;
import oracle.sql.CLOB;

public class ClobDomain implements Serializable
{
  private transient CLOB m_lob;
  private String m_cache;

  public ClobDomain()
  {
  }

  public void useCLOB(CLOB lob)
  {
    m_lob = lob;
  }

  public void setContext(DomainOwnerInterface owner, Transaction txn, Object context)
  {
  }

  public void syncServerLob(ClobDomain client) throws SQLException
  {
    if (client.m_cache != null && m_lob != null)
      m_lob.setString(client.m_cache);
  }

  public void syncClientLob(ClobDomain server)
  {
    m_cache = null;
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    try
    {
      if (m_lob != null)
        m_cache = m_lob.stringValue();
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
    out.defaultWriteObject();
  }
}
