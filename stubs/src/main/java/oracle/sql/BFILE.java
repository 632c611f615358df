// Stand-in for the driver's BFILE: a read-only file on this machine, given by a folder (the
// directory) and a file name.
package oracle.sql;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;

public class BFILE extends Datum
{
  private final String m_directory;
  private final String m_name;

  public BFILE(String directory, String name)
  {
    m_directory = directory;
    m_name = name;
  }

  public String getDirAlias()
  {
    return m_directory;
  }

  public String getName()
  {
    return m_name;
  }

  public byte[] getBytes() throws SQLException
  {
    try
    {
      return Files.readAllBytes(new File(m_directory, m_name).toPath());
    }
    catch (IOException e)
    {
      throw new SQLException("cannot read BFILE " + m_directory + "/" + m_name, e);
    }
  }
}
