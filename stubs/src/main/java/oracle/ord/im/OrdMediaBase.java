// Part of the stand-in for the database's media object types: what image, audio, video and doc
// share, done locally on the content. Attributes 0-5 are common to them (the type's own follow):
// the source object (content BLOB, source, update time, local flag), mime type, format, content
// length, description and comments. A "file" source is a folder and a file on this machine; an
// "http" source is fetched from http://location/name.
package oracle.ord.im;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;

import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.CustomDatumFactory;

public abstract class OrdMediaBase extends OrdObjectBase
{
  static final int SOURCE = 0, MIME_TYPE = 1, FORMAT = 2, CONTENT_LENGTH = 3, DESCRIPTION = 4,
    COMMENTS = 5;

  /** The attribute names of a type: the common ones, then the type's own. */
  static String[] names(String... own)
  {
    String[] names = Arrays.copyOf(new String[] { null, "mimeType", "format", "contentLength" },
                                   6 + own.length);
    System.arraycopy(own, 0, names, 6, own.length);
    return names;
  }

  /** The attribute factories of a type: the source object's, and none for the others. */
  static CustomDatumFactory[] factories(int count)
  {
    CustomDatumFactory[] factories = new CustomDatumFactory[count];
    factories[SOURCE] = OrdSource.getFactory();
    return factories;
  }

  protected OrdMediaBase(String typeName, int[] sqlType, CustomDatumFactory[] factory)
  {
    super(typeName, sqlType, factory);
    attr(SOURCE, new OrdSource());
  }

  /** Attribute names by index, null for attributes that no reading sets. */
  abstract String[] attributeNames();

  /** A fresh reading of the content's properties; SQLException for content it cannot read. */
  abstract Map<String, Object> readProperties(byte[] content) throws SQLException;

  // ---------------------------------------------------------------- the source object
  public OrdSource get_Source() throws SQLException
  {
    return (OrdSource) attr(SOURCE);
  }

  public void set_Source(OrdSource source)
  {
    attr(SOURCE, source);
  }

  public void setSourceObject(OrdSource source) throws SQLException
  {
    set_Source(source);
  }

  private Object sourceAttr(int index) throws SQLException
  {
    return get_Source().attr(index);
  }

  private void sourceAttr(int index, Object value) throws SQLException
  {
    get_Source().attr(index, value);
  }

  public BLOB getContent() throws SQLException
  {
    return get_Source().getLocalData();
  }

  public BLOB getContentReadOnly() throws SQLException
  {
    return getContent();
  }

  public void setContent(BLOB content) throws SQLException
  {
    sourceAttr(OrdSource.LOCAL_DATA, content);
  }

  /** Copies every attribute of other; the content locator is shared. */
  void copyAttributes(OrdMediaBase other) throws SQLException
  {
    for (int i = 0; i < attributeNames().length; i++)
    {
      Object value = other.attr(i);
      attr(i, value instanceof OrdSource ? ((OrdSource) value).copy() : value);
    }
  }

  // ---------------------------------------------------------------- source and local flag
  public void setSource(String type, String location, String name) throws SQLException
  {
    sourceAttr(OrdSource.SRC_TYPE, type);
    sourceAttr(OrdSource.SRC_LOCATION, location);
    sourceAttr(OrdSource.SRC_NAME, name);
  }

  public String getSourceType() throws SQLException
  {
    return (String) sourceAttr(OrdSource.SRC_TYPE);
  }

  public String getSourceLocation() throws SQLException
  {
    return (String) sourceAttr(OrdSource.SRC_LOCATION);
  }

  public String getSourceName() throws SQLException
  {
    return (String) sourceAttr(OrdSource.SRC_NAME);
  }

  public String getSource() throws SQLException
  {
    if (getSourceType() == null)
      return null;
    return getSourceType() + "://" + getSourceLocation() + "/" + getSourceName();
  }

  public boolean isLocal() throws SQLException
  {
    return Integer.valueOf(1).equals(sourceAttr(OrdSource.LOCAL));
  }

  public void setLocal() throws SQLException
  {
    sourceAttr(OrdSource.LOCAL, Integer.valueOf(1));
  }

  public void clearLocal() throws SQLException
  {
    sourceAttr(OrdSource.LOCAL, Integer.valueOf(0));
  }

  public Timestamp getUpdateTime() throws SQLException
  {
    return (Timestamp) sourceAttr(OrdSource.UPDATE_TIME);
  }

  public void setUpdateTime(Timestamp time) throws SQLException
  {
    sourceAttr(OrdSource.UPDATE_TIME, time);
  }

  public BFILE getBFILE() throws SQLException
  {
    if (!"file".equalsIgnoreCase(getSourceType()))
      throw new SQLException("the source is not a file: " + getSourceType());
    // Unlike the database, where a file source's location names a directory object, the location
    // here is used as a folder path in this JVM's file system.
    return new BFILE(getSourceLocation(), getSourceName());
  }

  // ---------------------------------------------------------------- common attributes
  public String getMimeType() throws SQLException
  {
    return (String) attr(MIME_TYPE);
  }

  public void setMimeType(String mimeType) throws SQLException
  {
    attr(MIME_TYPE, mimeType);
  }

  public String getFormat() throws SQLException
  {
    return (String) attr(FORMAT);
  }

  public void setFormat(String format) throws SQLException
  {
    attr(FORMAT, format);
  }

  public String getDescription() throws SQLException
  {
    return (String) attr(DESCRIPTION);
  }

  public void setDescription(String description) throws SQLException
  {
    attr(DESCRIPTION, description);
  }

  public CLOB getComments() throws SQLException
  {
    return (CLOB) attr(COMMENTS);
  }

  public void setComments(CLOB comments) throws SQLException
  {
    attr(COMMENTS, comments);
  }

  /** The length of the content, local or at the source. */
  public int getContentLength() throws SQLException
  {
    return getContentBytes().length;
  }

  public int getContentLength(byte[][] ctx) throws SQLException
  {
    return getContentBytes().length;
  }

  // ---------------------------------------------------------------- content
  /** The local content if it is local, else the content at the source. */
  byte[] getContentBytes() throws SQLException
  {
    if (isLocal() || getSourceType() == null)
    {
      BLOB content = getContent();
      return (content == null || content.isEmptyLob()) ? new byte[0] : content.getBytes();
    }
    return readSource();
  }

  private byte[] readSource() throws SQLException
  {
    String type = getSourceType();
    try
    {
      if ("file".equalsIgnoreCase(type))
        return getBFILE().getBytes();
      if ("http".equalsIgnoreCase(type))
      {
        // The URL is opened from this JVM, where the database fetches an http source on the
        // server.
        try (InputStream in = new URL(getSource()).openStream())
        {
          return in.readAllBytes();
        }
      }
    }
    catch (IOException e)
    {
      throw new SQLException("cannot read the source " + getSource(), e);
    }
    throw new SQLException("unknown source type: " + type);
  }

  /** Replaces the local content, on a new BLOB if there is none yet. */
  void writeContent(byte[] bytes) throws SQLException
  {
    BLOB content = getContent();
    if (content == null || content.isEmptyLob())
    {
      content = new BLOB();
      setContent(content);
    }
    content.setBytes(bytes);
  }

  public void deleteContent() throws SQLException
  {
    BLOB content = getContent();
    if (content != null && !content.isEmptyLob())
      content.truncate(0);
    attr(CONTENT_LENGTH, Integer.valueOf(0));
    setLocal();
    setUpdateTime(null);
  }

  private boolean load(byte[] bytes) throws SQLException
  {
    deleteContent();
    writeContent(bytes);
    applyReading(readProperties(bytes));
    return true;
  }

  public boolean loadDataFromFile(String fileName) throws IOException, SQLException
  {
    return load(Files.readAllBytes(new File(fileName).toPath()));
  }

  public boolean loadDataFromInputStream(InputStream in) throws IOException, SQLException
  {
    return load(in.readAllBytes());
  }

  public boolean loadDataFromByteArray(byte[] bytes) throws IOException, SQLException
  {
    return load(bytes);
  }

  public boolean getDataInFile(String fileName) throws IOException, SQLException
  {
    try (OutputStream out = new FileOutputStream(fileName))
    {
      out.write(getContentBytes());
    }
    return true;
  }

  public InputStream getDataInStream() throws SQLException
  {
    return new ByteArrayInputStream(getContentBytes());
  }

  public byte[] getDataInByteArray() throws IOException, SQLException
  {
    return getContentBytes();
  }

  public void importData(byte[][] ctx) throws SQLException
  {
    // No reading is applied here, so an imported image keeps its old width, height and format
    // until setProperties is called, whereas the database's image import sets them itself.
    writeContent(readSource());
    setLocal();
    setUpdateTime(new Timestamp(System.currentTimeMillis()));
  }

  public void importFrom(byte[][] ctx, String type, String location, String name)
    throws SQLException
  {
    setSource(type, location, name);
    importData(ctx);
  }

  public void export(byte[][] ctx, String type, String location, String name)
    throws SQLException
  {
    if (!"file".equalsIgnoreCase(type))
      throw new SQLException("cannot export to a source of type " + type);
    try
    {
      Files.write(new File(location, name).toPath(), getContentBytes());
    }
    catch (IOException e)
    {
      throw new SQLException("cannot export to " + location + "/" + name, e);
    }
  }

  public BLOB getContentInLob(byte[][] ctx, String[] mimeType, String[] format)
    throws SQLException
  {
    BLOB lob = new BLOB();
    lob.setBytes(getContentBytes());
    mimeType[0] = getMimeType();
    format[0] = getFormat();
    return lob;
  }

  // ---------------------------------------------------------------- properties
  void applyReading(Map<String, Object> reading)
  {
    String[] names = attributeNames();
    for (int i = 0; i < names.length; i++)
    {
      if (names[i] != null && reading.containsKey(names[i]))
        attr(i, reading.get(names[i]));
    }
  }

  /** True when every value of a fresh reading equals the stored attribute. */
  boolean matchesReading() throws SQLException
  {
    Map<String, Object> reading = readProperties(getContentBytes());
    String[] names = attributeNames();
    for (int i = 0; i < names.length; i++)
    {
      if (names[i] != null && reading.containsKey(names[i])
          && !reading.get(names[i]).equals(attr(i)))
        return false;
    }
    return true;
  }

  /** The fresh reading's value of one attribute, as text. */
  String readAttribute(String name) throws SQLException
  {
    Object value = readProperties(getContentBytes()).get(name);
    if (value == null)
      throw new SQLException("unknown attribute: " + name);
    return value.toString();
  }

  /** The fresh reading, one name=value line each. */
  CLOB readAllAttributes() throws SQLException
  {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, Object> e : readProperties(getContentBytes()).entrySet())
      text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
    CLOB lob = new CLOB();
    lob.setString(text.toString());
    return lob;
  }

  // ---------------------------------------------------------------- source access
  public int openSource(byte[] userArg, byte[][] ctx) throws SQLException
  {
    // openSource and closeSource do nothing and return 0 here, where the database opens and closes
    // the source through its source plug-in.
    return 0;
  }

  public int closeSource(byte[][] ctx) throws SQLException
  {
    return 0;
  }

  public int readFromSource(byte[][] ctx, int offset, int amount, byte[][] buffer)
    throws SQLException
  {
    byte[] bytes = getContentBytes();
    int end = Math.min(bytes.length, offset + amount);
    buffer[0] = Arrays.copyOfRange(bytes, Math.min(offset, end), end);
    return buffer[0].length;
  }

  public int writeToSource(byte[][] ctx, int offset, int amount, byte[] buffer)
    throws SQLException
  {
    // The write goes into the local content even for a file or http source, where the database
    // would pass it to the source's plug-in.
    byte[] bytes = getContentBytes();
    bytes = Arrays.copyOf(bytes, Math.max(bytes.length, offset + amount));
    System.arraycopy(buffer, 0, bytes, offset, amount);
    writeContent(bytes);
    return amount;
  }

  public int trimSource(byte[][] ctx, int length) throws SQLException
  {
    writeContent(Arrays.copyOf(getContentBytes(), length));
    return 0;
  }

  public byte[] processSourceCommand(byte[][] ctx, String command, String arguments,
                                     byte[][] result) throws SQLException
  {
    throw new SQLException("no plug-in for the source command: " + command);
  }
}
