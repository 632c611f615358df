// Stand-in for the database's image object type, as a generated type: its attributes by index
// (the media types' common ones first) and their typed accessors.
package oracle.ord.im;

import java.sql.SQLException;

import oracle.sql.CustomDatumFactory;

public abstract class OrdImageBase extends OrdMediaBase
{
  static final int HEIGHT = 6, WIDTH = 7, CONTENT_FORMAT = 8, COMPRESSION_FORMAT = 9;
  static final String[] NAMES = OrdMediaBase.names("height", "width", "contentFormat", "compressionFormat");
  public static int[] _sqlType = new int[10];
  public static CustomDatumFactory[] _factory = OrdMediaBase.factories(10);

  public OrdImageBase()
  {
    super("ORDSYS.ORDIMAGE", _sqlType, _factory);
  }

  String[] attributeNames()
  {
    return NAMES;
  }

  public Integer get_Height() throws SQLException
  {
    return (Integer) attr(HEIGHT);
  }

  public void set_Height(Integer value)
  {
    attr(HEIGHT, value);
  }

  public Integer get_Width() throws SQLException
  {
    return (Integer) attr(WIDTH);
  }

  public void set_Width(Integer value)
  {
    attr(WIDTH, value);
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
