// Stand-in for the database's source object type: the local content BLOB, the external source
// (type, location, name), the update time and the local flag.
package oracle.ord.im;

import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.sql.BLOB;
import oracle.sql.CustomDatumFactory;

public class OrdSource extends OrdObjectBase
{
  static final int LOCAL_DATA = 0, SRC_TYPE = 1, SRC_LOCATION = 2, SRC_NAME = 3, UPDATE_TIME = 4,
    LOCAL = 5;
  static final int[] _sqlType = new int[6];
  static final CustomDatumFactory[] _factory = new CustomDatumFactory[6];
  private static final OrdSource s_factory = new OrdSource();

  public OrdSource()
  {
    super("ORDSYS.ORDSOURCE", _sqlType, _factory);
  }

  public static CustomDatumFactory getFactory()
  {
    return s_factory;
  }

  /** A copy holding the same attributes; the content locator is shared. */
  OrdSource copy() throws SQLException
  {
    OrdSource source = new OrdSource();
    for (int i = 0; i < _sqlType.length; i++)
      source.attr(i, attr(i));
    return source;
  }

  public void setUpdatetime(Timestamp time)
  {
    attr(UPDATE_TIME, time);
  }

  BLOB getLocalData() throws SQLException
  {
    return (BLOB) attr(LOCAL_DATA);
  }
}
