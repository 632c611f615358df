// Stand-in for the framework's BFileDomain: wraps a BFILE, a read-only file on this machine.
package oracle.jbo.domain;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;

import oracle.jbo.Transaction;
import oracle.sql.BFILE;

/**
 * Holds a BFILE, taking the client's when syncing; reads copy its bytes.
 */
public class BFileDomain implements Serializable
{
  private BFILE m_bfile;

  public BFileDomain()
  {
  }

  public BFileDomain(BFILE bfile)
  {
    m_bfile = bfile;
  }

  public void setContext(DomainOwnerInterface owner, Transaction txn, Object context)
  {
  }

  public void syncServerLob(BFileDomain client)
  {
    if (client.m_bfile != null)
      m_bfile = client.m_bfile;
  }

  public InputStream getInputStream() throws SQLException
  {
    return new ByteArrayInputStream(m_bfile.getBytes());
  }
}
