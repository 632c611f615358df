// Stand-in for the database's document object type: its methods done locally on the content,
// which it recognises as image, audio or video content.
package oracle.ord.im;

import java.sql.SQLException;
import java.util.Map;

import oracle.sql.CLOB;

public class OrdDoc extends OrdDocBase
{
  Map<String, Object> readProperties(byte[] content) throws SQLException
  {
    Map<String, Object> reading;
    try
    {
      reading = OrdMediaReader.readImage(content);
    }
    catch (SQLException notImage)
    {
      try
      {
        reading = OrdMediaReader.readAudio(content);
      }
      catch (SQLException notAudio)
      {
        reading = OrdMediaReader.readVideo(content);
      }
    }
    reading.put("contentLength", Integer.valueOf(content.length));
    return reading;
  }

  public void copyObject(OrdDoc other) throws SQLException
  {
    copyAttributes(other);
  }

  /** With setComments, the reading's attributes are also written into the comments. */
  public void setProperties(byte[][] ctx, boolean setComments) throws SQLException
  {
    // The ctx argument is ignored: content is read here from the local BLOB or the source
    // directly, where the database reads non-local content through the source plug-in that ctx
    // serves.
    applyReading(readProperties(getContentBytes()));
    if (setComments)
    {
      CLOB comments = getComments();
      if (comments == null || comments.isEmptyLob())
        setComments(readAllAttributes());
      else
        comments.setString(readAllAttributes().stringValue());
    }
  }

  public void importData(byte[][] ctx, boolean setProperties) throws SQLException
  {
    importData(ctx);
    if (setProperties)
      setProperties(ctx, false);
  }

  public void importFrom(byte[][] ctx, String type, String location, String name,
                         boolean setProperties) throws SQLException
  {
    setSource(type, location, name);
    importData(ctx, setProperties);
  }

  public int getContentLength() throws SQLException
  {
    return intAttr(CONTENT_LENGTH);
  }

  public void setContentLength(int length) throws SQLException
  {
    attr(CONTENT_LENGTH, Integer.valueOf(length));
  }
}
