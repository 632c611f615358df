// Stand-in for the database's video object type: its methods done locally on the content, from
// the container header (AVI). The server has no plug-ins, so every video command is refused.
package oracle.ord.im;

import java.sql.SQLException;
import java.util.Map;

import oracle.sql.CLOB;

public class OrdVideo extends OrdVideoBase
{
  Map<String, Object> readProperties(byte[] content) throws SQLException
  {
    return OrdMediaReader.readVideo(content);
  }

  public void copyObject(OrdVideo other) throws SQLException
  {
    copyAttributes(other);
  }

  /**
   * The ctx and setComments arguments are ignored, so the comments attribute is never filled here,
   * unlike the real method, where setComments set to true also fills comments with the properties
   * that were read.
   */
  public void setProperties(byte[][] ctx, boolean setComments) throws SQLException
  {
    applyReading(readProperties(getContentBytes()));
  }

  public boolean checkProperties(byte[][] ctx) throws SQLException
  {
    return matchesReading();
  }

  public String getAttribute(byte[][] ctx, String name) throws SQLException
  {
    return readAttribute(name);
  }

  public CLOB getAllAttributes(byte[][] ctx) throws SQLException
  {
    return readAllAttributes();
  }

  /**
   * Every command is refused, whatever it and its arguments are, and result is never written; the
   * real method hands the command to the video format plug-in in the database.
   */
  public byte[] processVideoCommand(byte[][] ctx, String command, String arguments,
                                    byte[][] result) throws SQLException
  {
    throw new SQLException("no plug-in for the video command: " + command);
  }

  public void setKnownAttributes(String format, int width, int height, int frameResolution,
                                 int frameRate, int numberOfFrames, int numberOfColors,
                                 String compressionType, int bitRate, int videoDuration)
    throws SQLException
  {
    setFormat(format);
    setWidth(width);
    setHeight(height);
    setFrameResolution(frameResolution);
    setFrameRate(frameRate);
    setNumberOfFrames(numberOfFrames);
    setNumberOfColors(numberOfColors);
    setCompressionType(compressionType);
    setBitRate(bitRate);
    setVideoDuration(videoDuration);
  }

  public int getWidth() throws SQLException
  {
    return intAttr(WIDTH);
  }

  public void setWidth(int value) throws SQLException
  {
    attr(WIDTH, Integer.valueOf(value));
  }

  public int getHeight() throws SQLException
  {
    return intAttr(HEIGHT);
  }

  public void setHeight(int value) throws SQLException
  {
    attr(HEIGHT, Integer.valueOf(value));
  }

  public int getFrameResolution() throws SQLException
  {
    return intAttr(FRAME_RESOLUTION);
  }

  public void setFrameResolution(int value) throws SQLException
  {
    attr(FRAME_RESOLUTION, Integer.valueOf(value));
  }

  public int getFrameRate() throws SQLException
  {
    return intAttr(FRAME_RATE);
  }

  public void setFrameRate(int value) throws SQLException
  {
    attr(FRAME_RATE, Integer.valueOf(value));
  }

  public int getVideoDuration() throws SQLException
  {
    return intAttr(VIDEO_DURATION);
  }

  public void setVideoDuration(int value) throws SQLException
  {
    attr(VIDEO_DURATION, Integer.valueOf(value));
  }

  public int getNumberOfFrames() throws SQLException
  {
    return intAttr(NUMBER_OF_FRAMES);
  }

  public void setNumberOfFrames(int value) throws SQLException
  {
    attr(NUMBER_OF_FRAMES, Integer.valueOf(value));
  }

  public String getCompressionType() throws SQLException
  {
    return (String) attr(COMPRESSION_TYPE);
  }

  public void setCompressionType(String value) throws SQLException
  {
    attr(COMPRESSION_TYPE, value);
  }

  public int getNumberOfColors() throws SQLException
  {
    return intAttr(NUMBER_OF_COLORS);
  }

  public void setNumberOfColors(int value) throws SQLException
  {
    attr(NUMBER_OF_COLORS, Integer.valueOf(value));
  }

  public int getBitRate() throws SQLException
  {
    return intAttr(BIT_RATE);
  }

  public void setBitRate(int value) throws SQLException
  {
    attr(BIT_RATE, Integer.valueOf(value));
  }
}
