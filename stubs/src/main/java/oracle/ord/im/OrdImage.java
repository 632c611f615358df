// Stand-in for the database's image object type: its methods done locally on the content with
// javax.imageio and java.awt.
package oracle.ord.im;

import java.sql.SQLException;
import java.util.Map;

import oracle.sql.BLOB;

public class OrdImage extends OrdImageBase
{
  Map<String, Object> readProperties(byte[] content) throws SQLException
  {
    return OrdMediaReader.readImage(content);
  }

  public void copyObject(OrdImage other) throws SQLException
  {
    copyAttributes(other);
  }

  public void setProperties() throws SQLException
  {
    applyReading(readProperties(getContentBytes()));
  }

  /** For content that cannot be read: name=value pairs, separated by commas or spaces. */
  public void setProperties(String values) throws SQLException
  {
    for (String pair : values.trim().split("[,\\s]+"))
    {
      String[] nv = pair.split("=", 2);
      String name = "fileFormat".equals(nv[0]) ? "format" : nv[0];
      int index = java.util.Arrays.asList(NAMES).indexOf(name);
      // Only the stub's own attribute names, plus fileFormat, are accepted; other foreign-image
      // fields the database takes in this string, such as dataOffset, throw here.
      if (nv.length < 2 || index < 0)
        throw new SQLException("unknown image property: " + pair);
      attr(index, (index == WIDTH || index == HEIGHT) ? (Object) Integer.valueOf(nv[1]) : nv[1]);
    }
    attr(CONTENT_LENGTH, Integer.valueOf(getContentBytes().length));
  }

  public boolean checkProperties() throws SQLException
  {
    return matchesReading();
  }

  public void process(String command) throws SQLException
  {
    byte[] result = OrdMediaReader.processImage(getContentBytes(), command);
    writeContent(result);
    applyReading(readProperties(result));
  }

  public void processCopy(String command, OrdImage dest) throws SQLException
  {
    byte[] result = OrdMediaReader.processImage(getContentBytes(), command);
    dest.writeContent(result);
    dest.setLocal();
    dest.applyReading(readProperties(result));
  }

  public void copy(OrdImage dest) throws SQLException
  {
    BLOB destContent = dest.getContent();
    dest.copyAttributes(this);
    dest.setContent(destContent);
    dest.writeContent(getContentBytes());
    dest.setLocal();
  }

  public int getContentLength() throws SQLException
  {
    return intAttr(CONTENT_LENGTH);
  }

  public void setContentLength(int length) throws SQLException
  {
    attr(CONTENT_LENGTH, Integer.valueOf(length));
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

  public String getContentFormat() throws SQLException
  {
    return (String) attr(CONTENT_FORMAT);
  }

  public void setContentFormat(String value) throws SQLException
  {
    attr(CONTENT_FORMAT, value);
  }

  public String getCompressionFormat() throws SQLException
  {
    return (String) attr(COMPRESSION_FORMAT);
  }

  public void setCompressionFormat(String value) throws SQLException
  {
    attr(COMPRESSION_FORMAT, value);
  }
}
