// Stand-in for the driver's CLOB: a locator onto characters kept in memory. Copies of a locator
// share the same storage; empty_lob() is the placeholder that holds none.
package oracle.sql;

import java.sql.SQLException;

public class CLOB extends Datum
{
  private static class Storage implements java.io.Serializable
  {
    String text = "";
  }

  private final Storage m_storage;

  /** A new, empty and writable LOB. */
  public CLOB()
  {
    m_storage = new Storage();
  }

  private CLOB(Storage storage)
  {
    m_storage = storage;
  }

  public static CLOB empty_lob()
  {
    return new CLOB(null);
  }

  public boolean isEmptyLob()
  {
    return m_storage == null;
  }

  public String stringValue() throws SQLException
  {
    if (m_storage == null)
      throw new SQLException("operation on an empty LOB locator");
    return m_storage.text;
  }

  public void setString(String text) throws SQLException
  {
    if (m_storage == null)
      throw new SQLException("operation on an empty LOB locator");
    m_storage.text = text;
  }
}
