// Stand-in for the database's video object type, as a generated type: its attributes by index
// (the media types' common ones first) and their typed accessors.
package oracle.ord.im;

import java.sql.SQLException;

import oracle.sql.CustomDatumFactory;

public abstract class OrdVideoBase extends OrdMediaBase
{
  static final int WIDTH = 6, HEIGHT = 7, FRAME_RESOLUTION = 8, FRAME_RATE = 9, VIDEO_DURATION = 10, NUMBER_OF_FRAMES = 11, COMPRESSION_TYPE = 12, NUMBER_OF_COLORS = 13, BIT_RATE = 14;
  static final String[] NAMES = OrdMediaBase.names("width", "height", "frameResolution", "frameRate", "videoDuration", "numberOfFrames", "compressionType", "numberOfColors", "bitRate");
  /**
   * Each SQL type code stays zero here, whereas a generated type fills this array with each
   * attribute's real type code.
   */
  public static int[] _sqlType = new int[15];
  public static CustomDatumFactory[] _factory = OrdMediaBase.factories(15);

  public OrdVideoBase()
  {
    super("ORDSYS.ORDVIDEO", _sqlType, _factory);
  }

  String[] attributeNames()
  {
    return NAMES;
  }

  public Integer get_Width() throws SQLException
  {
    return (Integer) attr(WIDTH);
  }

  public void set_Width(Integer value)
  {
    attr(WIDTH, value);
  }

  public Integer get_Height() throws SQLException
  {
    return (Integer) attr(HEIGHT);
  }

  public void set_Height(Integer value)
  {
    attr(HEIGHT, value);
  }

  public Integer get_FrameResolution() throws SQLException
  {
    return (Integer) attr(FRAME_RESOLUTION);
  }

  public void set_FrameResolution(Integer value)
  {
    attr(FRAME_RESOLUTION, value);
  }

  public Integer get_FrameRate() throws SQLException
  {
    return (Integer) attr(FRAME_RATE);
  }

  public void set_FrameRate(Integer value)
  {
    attr(FRAME_RATE, value);
  }

  public Integer get_VideoDuration() throws SQLException
  {
    return (Integer) attr(VIDEO_DURATION);
  }

  public void set_VideoDuration(Integer value)
  {
    attr(VIDEO_DURATION, value);
  }

  public Integer get_NumberOfFrames() throws SQLException
  {
    return (Integer) attr(NUMBER_OF_FRAMES);
  }

  public void set_NumberOfFrames(Integer value)
  {
    attr(NUMBER_OF_FRAMES, value);
  }

  public Integer get_NumberOfColors() throws SQLException
  {
    return (Integer) attr(NUMBER_OF_COLORS);
  }

  public void set_NumberOfColors(Integer value)
  {
    attr(NUMBER_OF_COLORS, value);
  }

  public Integer get_BitRate() throws SQLException
  {
    return (Integer) attr(BIT_RATE);
  }

  public void set_BitRate(Integer value)
  {
    attr(BIT_RATE, value);
  }
}
