// Stand-in for the database's doc object type, as a generated type: its attributes by index
// (the media types' common ones first) and their typed accessors.
package oracle.ord.im;

import java.sql.SQLException;

import oracle.sql.CustomDatumFactory;

public abstract class OrdDocBase extends OrdMediaBase
{
  static final String[] NAMES = OrdMediaBase.names();
  public static int[] _sqlType = new int[6];
  public static CustomDatumFactory[] _factory = OrdMediaBase.factories(6);

  public OrdDocBase()
  {
    super("ORDSYS.ORDDOC", _sqlType, _factory);
  }

  String[] attributeNames()
  {
    return NAMES;
  }

  public Integer get_ContentLength() throws SQLException
  {
    return (Integer) attr(CONTENT_LENGTH);
  }

  public void set_ContentLength(Integer value)
  {
    attr(CONTENT_LENGTH, value);
  }
}
