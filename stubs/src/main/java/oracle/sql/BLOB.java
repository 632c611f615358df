// Stand-in for the driver's BLOB: a locator onto bytes kept in memory. Copies of a locator share
// the same storage; empty_lob() is the placeholder that holds none.
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Arrays;

public class BLOB extends Datum
{
  private static class Storage implements java.io.Serializable
  {
    byte[] bytes = new byte[0];
  }

  private final Storage m_storage;

  /** A new, empty and writable LOB. */
  public BLOB()
  {
    m_storage = new Storage();
  }

  private BLOB(Storage storage)
  {
    m_storage = storage;
  }

  public static BLOB empty_lob()
  {
    return new BLOB(null);
  }

  public boolean isEmptyLob()
  {
    return m_storage == null;
  }

  private Storage storage() throws SQLException
  {
    if (m_storage == null)
      throw new SQLException("operation on an empty LOB locator");
    return m_storage;
  }

  public long length() throws SQLException
  {
    return storage().bytes.length;
  }

  public byte[] getBytes() throws SQLException
  {
    return storage().bytes.clone();
  }

  /** Replaces the whole content. */
  public void setBytes(byte[] bytes) throws SQLException
  {
    storage().bytes = bytes.clone();
  }

  public void truncate(long length) throws SQLException
  {
    Storage s = storage();
    s.bytes = Arrays.copyOf(s.bytes, (int) Math.min(length, s.bytes.length));
  }

  public InputStream getBinaryStream() throws SQLException
  {
    return new ByteArrayInputStream(storage().bytes);
  }

  /** A stream that replaces the content with what is written, once it is closed. */
  public OutputStream getBinaryOutputStream() throws SQLException
  {
    final Storage s = storage();
    return new ByteArrayOutputStream()
    {
      public void close()
      {
        s.bytes = toByteArray();
      }
    };
  }

  /**
   * The place where pattern's bytes first occur at or after start, or -1; places count from 1.
   */
  public long position(BLOB pattern, long start) throws SQLException
  {
    byte[] data = storage().bytes;
    byte[] p = pattern.storage().bytes;
    for (int i = (int) start - 1; i + p.length <= data.length; i++)
    {
      if (Arrays.equals(data, i, i + p.length, p, 0, p.length))
        return i + 1;
    }
    return -1;
  }
}
