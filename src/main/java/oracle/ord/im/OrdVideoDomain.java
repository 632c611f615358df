/*
 * Wraps a video object so it can serve as a framework domain attribute of an entity row. Every
 * read, write and processing method takes one of two routes, picked by the tier that setContext
 * chooses. On the client tier the call is forwarded by reflection, through the transaction, to the
 * matching domain on the server tier. On the server tier the call goes straight to the superclass.
 * Three child LOB domains (content BLOB, comments CLOB, BFILE) are kept in step with the wrapped
 * locators, and each attribute change is reported to the owner row through domainToBeModified and
 * setAttribute. Content given by constructor or setContentSource stays pending until
 * saveToDatabase loads it and posts the row.
 */
package oracle.ord.im;

import com.sun.java.util.collections.HashMap;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.jbo.TransactionStateEvent;
import oracle.jbo.TransactionStateListener;
import oracle.jbo.domain.BFileDomain;
import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.DomainOwnerInterface;
import oracle.jbo.domain.LobInterface;
import oracle.jbo.domain.XMLDomainFactory;
import oracle.jbo.domain.XMLDomainInterface;
import oracle.jbo.server.EntityImpl;
import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The tier starts unknown and only setContext, create or saveToDatabase set it. Until then the
 * tier-dependent methods below match neither branch, so void calls do nothing and value calls
 * return their defaults (0, null or false).
 */
public class OrdVideoDomain extends OrdVideo implements OrdDomainIOInterface, OrdDomainState, AttributeList, LobInterface, DomainOwnerInterface, XMLDomainInterface, Serializable, TransactionStateListener {
  // ---------------------------------------------------------------------
  // ---    PRIVATE MEMBERS
  // ---------------------------------------------------------------------
  // 1: client tier (operations are forwarded through the transaction), 2: server tier
  private int m_tier = OrdDomainUtil.TIER_UNKNOWN;
  /**
   * Gate for every content and processing call, which throws NotConnectedException while it is
   * false. create sets it only when the STRUCT has a connection; syncServerLob, saveToDatabase,
   * syncClientLob and readObject also set it.
   */
  private boolean m_connected = false;
  /**
   * Child domain for the content BLOB, exposed as attribute index 0 by getAttribute(int) and given
   * that index by setContext. On the client tier, data loaded through loadData* is written into
   * its cache, which saveToDatabase later checks.
   */
  private BlobDomain m_blobDomain = null;
  private BFileDomain m_bfileDomain = null;
  private ClobDomain m_clobDomain = null;
  /**
   * Row that holds this domain. It is null until setContext, syncServerLob or saveToDatabase sets
   * it, and while it is null the owner notifications are skipped.
   */
  private DomainOwnerInterface m_owner = null;
  /**
   * Position of this domain in the owner's attribute list. It is -1 until setContext finds key "0"
   * in its context, and setAttribute() writes to that position.
   */
  private int m_ownerAttrIndex = -1;
  /**
   * Lazily computed identifier that client-tier forwarding sends so the server side can find the
   * matching domain. Once it is set it is never recomputed.
   */
  private String m_indexString = null;
  /**
   * True until the owner has been told this domain is about to change. It holds the notification
   * to one per edit cycle, and syncServerLob and saveToDatabase reset it to true.
   */
  private boolean m_ownerNotModified = true;
  /**
   * Set by setContext. On the client tier it is the target passed to every reflective invoke, and
   * it is also where post listeners are added or removed.
   */
  private Transaction m_transaction;
  /**
   * The one post listener this domain currently has registered on the transaction, kept so it can
   * be removed before a new one is added or when the source is cleared.
   */
  private Object m_lastPostListener = null;
  /**
   * Content waiting to be loaded. While it is non-null, prepareForDML puts an empty BLOB in place,
   * getSize reports its length, and saveToDatabase loads it.
   */
  private OrdContentSource m_contentSource = null;
  /**
   * Set to true by writeObject when a server-tier domain is serialized. syncServerLob then adopts
   * the original LOB locators even if the BLOB cache is unchanged.
   */
  private boolean m_reuseLobs = false;
  // ---------------------------------------------------------------------
  // ---    CONSTRUCTORS
  // ---------------------------------------------------------------------
  public OrdVideoDomain()
  {
    // Starts with an empty source, an empty content BLOB and an empty comments CLOB, plus fresh
    // child domains. No connection and an unknown tier leave it unusable for I/O until it is
    // bound.
    initConstructor();
  }
  public OrdVideoDomain(byte[] data)
  {
    initConstructor();
    // With an unknown tier and no owner, setContentSource only records the source here.
    // Post-listener registration is put off until setContext calls adjustDeferredLoadingSource.
    setContentSource(new OrdByteArraySource(data));
  }
  public OrdVideoDomain(String fileName)
  {
    initConstructor();
    setContentSource(new OrdFileSource(fileName));
  }
  public OrdVideoDomain(OrdHttpUploadFile uploadFile)
  {
    initConstructor();
    setContentSource(new OrdHttpUploadFileSource(uploadFile));
  }
  /**
   * Shared by all four constructors and by the factory singleton. setComments is called here
   * before any owner exists, so its owner notification and setAttribute do nothing.
   */
  private void initConstructor() {
    try
    {
      // The source object must exist before setLocal, setSource or the update-time setters can
      // write into it.
      super.setSourceObject(new OrdSource());
      super.setContent(BLOB.empty_lob());
      setComments(CLOB.empty_lob());
      m_blobDomain = new BlobDomain();
      m_clobDomain = new ClobDomain();
      m_bfileDomain = new BFileDomain();
    }
    catch (SQLException e)
    {
      // A SQLException from building the empty LOBs is rethrown unchecked, because constructors of
      // a framework domain declare no checked exceptions.
      throw new JboException(e);
    }
  }
  // ---------------------------------------------------------------------
  // ---    base / factory API
  // ---------------------------------------------------------------------
  private static final OrdVideoDomain s_ordVideoDomainFactory = new OrdVideoDomain();
  private static final long serialVersionUID = -8938853442752945910L;
  /**
   * getFactory and getCustomDatumFactory return the same shared instance. Its create method builds
   * a new domain for each datum and never hands out the singleton itself.
   */
  public static CustomDatumFactory getFactory() {
    return s_ordVideoDomainFactory;
  }
  public static CustomDatumFactory getCustomDatumFactory() {
    return s_ordVideoDomainFactory;
  }
  /**
   * Any failure leaves its default in place. For example, an unconnected domain whose mime type
   * lookup fails prints "OrdVideoDomain:null:0".
   */
  public String toString() {
    String mime = null;
    int length = 0;
    try {
      mime = getMimeType();
      length = getContentLength();
    } catch (Exception e) {}
    return ("OrdVideoDomain:" + mime + ":" + length);
  }
  /**
   * Consistent with equals, which compares the same two values. For example, a null update time
   * and a length of 500 give 500. The length call throws while unconnected, and only a
   * SQLException falls back to the identity hash.
   */
  public int hashCode()
  {
    try {
      Timestamp updateTime = getUpdateTime();
      return (updateTime == null ? 0 : updateTime.hashCode()) + getContentLength();
    } catch (SQLException e) {
      return super.hashCode();
    }
  }
  /**
   * Two domains are equal when their update times are equal and their content lengths match. A
   * length that cannot be read counts as 0 on that side.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof OrdVideoDomain) {
      try {
        Timestamp thisTime = getUpdateTime();
        Timestamp objTime = ((OrdVideoDomain) obj).getUpdateTime();
        int thisLength = 0;
        int objLength = 0;
        try { thisLength = getContentLength(); } catch (Exception e) {}
        try { objLength = ((OrdVideoDomain) obj).getContentLength(); } catch (Exception e) {}
        // Both times being null with equal lengths is the only case where a null time yields true.
        if (thisTime == null && objTime == null && thisLength == objLength) return true;
        // If this time is null but the other is not, this call throws and the outer catch returns
        // false. A non-null time against a null one gives false directly.
        if (!thisTime.equals(objTime)) return false;
        if (thisLength != objLength) return false;
        return true;
      } catch (Exception e) {
        return false;
      }
    } else {
      return false;
    }
  }

  // ---------------------------------------------------------------------
  // ---    OrdVideo content and local flag
  // ---------------------------------------------------------------------
  public BLOB getContent() throws SQLException
  {
    return super.getContent();
  }
  /**
   * The BFILE locator is only meaningful on the server tier, so both the client and the unknown
   * tier are refused.
   */
  public BFILE getBFILE() throws SQLException
  {
    if (m_tier != OrdDomainUtil.TIER_MT)
      throw new WrongTierException("OrdVideoDomain.getBFILE()", "Client Tier");
    return super.getBFILE();
  }

  public boolean isLocal()
    throws SQLException
  {
    return super.isLocal();
  }

  /**
   * The local flag pattern used by every setter: the owner is warned before the superclass changes
   * state, then this domain is stored back into the owner at its index.
   */
  public void clearLocal()
    throws SQLException
  {
    domainToBeModified();
    super.clearLocal();
    setAttribute();
  }

  public void setLocal()
    throws SQLException
  {
    domainToBeModified();
    super.setLocal();
    setAttribute();
  }
  // ---------------------------------------------------------------------
  // ---    content I/O
  // ---------------------------------------------------------------------
  public void deleteContent()
    throws SQLException
  {
    // On the client tier, the server does the deletion and this object is not marked modified
    // locally. On the server tier, the content is deleted directly and the child LOB domains are
    // rebound to whatever locators remain.
    if (!m_connected)
      throw new NotConnectedException("deleteConent()", "OrdVideoDomain");
    // The reflective arguments are: transaction, owner row, remote id, a Boolean (TRUE here and
    // for the other modifying calls), the method name, the parameter type names and the argument
    // values.
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // An empty type-name array means the server looks up the no-argument deleteContent.
        method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "deleteContent", new String[] { }, new Object[] { });
      }
      catch (InvocationTargetException ite)
      {
        // A SQLException raised on the server arrives wrapped in the InvocationTargetException. It
        // is unwrapped so callers see the original SQLException rather than a JboException.
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        // Catches failures of the invoke itself (access errors, a failed cast of the reply, a
        // runtime error from getOwnerRow) and wraps them. Exceptions thrown from the handler above
        // do not reach this clause.
        throw new JboException(e);
      }
      // Skips the server branch. Without this return, a domain whose tier constant happened to
      // match both checks would run the operation twice.
      return;
    }
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      super.deleteContent();
      // The superclass call may replace the content or comments locator, so the child domains are
      // rebound before the owner gets the updated domain.
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  public void importData(byte[][] ctx)
    throws SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("importData()", "OrdVideoDomain");
    // ctx must be non-null on the client tier, because its runtime class name is sent as the
    // parameter type. A null ctx ends as a JboException from the outer catch.
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // ctx.getClass().getName() yields "[[B" for byte[][], the type name the server
        // lookup expects.
        method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "importData", new String[] { ctx.getClass().getName()
            }, new Object[] { ctx
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
      return;
    }
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      super.importData(ctx);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  /**
   * The four type names must stay in the same order as the superclass signature, because the
   * server side resolves the method from them. For example, "[[B" followed by three
   * "java.lang.String" entries.
   */
  public void importFrom(byte[][] ctx, String sourceType, String sourceLocation, String sourceName)
    throws SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("importFrom()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "importFrom", new String[] { ctx.getClass().getName()
            , "java.lang.String"
            , "java.lang.String"
            , "java.lang.String"
            }, new Object[] { ctx
            , sourceType
            , sourceLocation
            , sourceName
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
      return;
    }
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      super.importFrom(ctx, sourceType, sourceLocation, sourceName);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  /**
   * The client tier cannot write a server file directly. It clears the server content, marks the
   * data as local, clears the update time, then streams the file into the BLOB domain's cache,
   * which saveToDatabase later turns into a byte source. The method returns true unless an
   * exception is thrown.
   */
  public boolean loadDataFromFile(String fileName)
    throws IOException, SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("loadDataFromFile()", "OrdVideoDomain");
    // The owner is warned once, up front, because the client branch then makes several separate
    // changes.
    domainToBeModified();
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      deleteContent();
      // setLocal is not forwarded; it changes the local copy and pushes it to the owner, while
      // deleteContent and setUpdateTime just before and after it go to the server.
      setLocal();
      setUpdateTime(null);
      // Writing into the output stream marks the BLOB domain's cache as modified. That is the flag
      // saveToDatabase checks to pick up this data.
      OrdDomainUtil.fromInputToOutput(new FileInputStream(fileName), m_blobDomain.getOutputStream());
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      super.loadDataFromFile(fileName);
    }
    setAttribute();
    return true;
  }
  public boolean loadDataFromInputStream(InputStream input)
    throws IOException, SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("loadDataFromInputStream()", "OrdVideoDomain");
    domainToBeModified();
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      deleteContent();
      setLocal();
      setUpdateTime(null);
      // Same sequence as loadDataFromFile, but the caller's stream is the data source. The stream
      // is read from its current position.
      OrdDomainUtil.fromInputToOutput(input, m_blobDomain.getOutputStream());
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      super.loadDataFromInputStream(input);
    }
    setAttribute();
    return true;
  }
  public boolean loadDataFromByteArray(byte[] byteArray)
    throws IOException, SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("loadDataFromByteArray()", "OrdVideoDomain");
    domainToBeModified();
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      deleteContent();
      setLocal();
      setUpdateTime(null);
      // The array is read fully from index 0. An empty array still clears the server content and
      // leaves an empty local cache.
      OrdDomainUtil.fromInputToOutput(new ByteArrayInputStream(byteArray), m_blobDomain.getOutputStream());
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      super.loadDataFromByteArray(byteArray);
    }
    setAttribute();
    return true;
  }
  /**
   * The client tier passes FALSE as the fourth invoke argument, as do getContentLength(ctx),
   * getSource, checkProperties and getAttribute. The other forwarded calls pass TRUE.
   */
  public int getContentLength()
    throws SQLException
  {
    int contentLength = 0;
    if (!m_connected)
      throw new NotConnectedException("getContentLength()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // The server reply is unboxed from Integer. A null reply fails the unboxing and surfaces
        // as a JboException from the outer catch.
        contentLength = ((Integer) method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.FALSE, "getContentLength", new String[] { }, new Object[] { })).intValue();
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      contentLength = super.getContentLength();
    }
    return contentLength;
  }
  /**
   * Same forwarding as the no-argument overload, with ctx added as a single "[[B" parameter so the
   * server picks this overload.
   */
  public int getContentLength(byte[][] ctx)
    throws SQLException
  {
    int contentLength = 0;
    if (!m_connected)
      throw new NotConnectedException("getContentLength()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        contentLength = ((Integer) method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.FALSE, "getContentLength", new String[] { ctx.getClass().getName()
            }, new Object[] { ctx
            })).intValue();
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      contentLength = super.getContentLength(ctx);
    }
    return contentLength;
  }
  // ---------------------------------------------------------------------
  // ---    attribute accessors
  // ---------------------------------------------------------------------
  public void setMimeType(String mimeIn)
    throws SQLException
  {
    // Like every plain setter here: notify the owner first, change the superclass field, then
    // store this domain back into the owner. Getters read the superclass directly on either tier.
    domainToBeModified();
    super.setMimeType(mimeIn);
    setAttribute();
  }
  public String getMimeType()
    throws SQLException
  {
    return super.getMimeType();
  }
  public int getWidth()
    throws SQLException
  {
    return super.getWidth();
  }

  public void setWidth(int num)
    throws SQLException
  {
    domainToBeModified();
    super.setWidth(num);
    setAttribute();
  }

  public int getHeight()
    throws SQLException
  {
    return super.getHeight();
  }

  public void setHeight(int num)
    throws SQLException
  {
    domainToBeModified();
    super.setHeight(num);
    setAttribute();
  }

  public int getFrameResolution()
    throws SQLException
  {
    return super.getFrameResolution();
  }
  public void setFrameResolution(int num)
    throws SQLException
  {
    domainToBeModified();
    super.setFrameResolution(num);
    setAttribute();
  }
  public int getFrameRate()
    throws SQLException
  {
    return super.getFrameRate();
  }

  public void setFrameRate(int num)
    throws SQLException
  {
    domainToBeModified();
    super.setFrameRate(num);
    setAttribute();
  }

  public int getNumberOfFrames()
    throws SQLException
  {
    return super.getNumberOfFrames();
  }

  public void setNumberOfFrames(int num)
    throws SQLException
  {
    domainToBeModified();
    super.setNumberOfFrames(num);
    setAttribute();
  }

  public int getNumberOfColors()
    throws SQLException
  {
    return super.getNumberOfColors();
  }

  public void setNumberOfColors(int num)
    throws SQLException
  {
    domainToBeModified();
    super.setNumberOfColors(num);
    setAttribute();
  }

  public int getBitRate()
    throws SQLException
  {
    return super.getBitRate();
  }

  public void setBitRate(int num)
    throws SQLException
  {
    domainToBeModified();
    super.setBitRate(num);
    setAttribute();
  }

  /**
   * Sets the type, location and name together on the local source object, without going to the
   * server, even on the client tier.
   */
  public void setSource(String sourceType, String sourceLocation, String sourceName)
    throws SQLException
  {
    domainToBeModified();
    super.setSource(sourceType, sourceLocation, sourceName);
    setAttribute();
  }

  public String getSourceType()
    throws SQLException
  {
    return super.getSourceType();
  }

  public String getSourceLocation()
    throws SQLException
  {
    return super.getSourceLocation();
  }

  public String getSourceName()
    throws SQLException
  {
    return super.getSourceName();
  }
  /**
   * Unlike the other source getters, which read local fields, this one asks the server on the
   * client tier, so its result reflects the server's copy.
   */
  public String getSource()
    throws SQLException
  {
    String source = null;
    if (!m_connected)
      throw new NotConnectedException("getSource()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        source = (String)method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.FALSE, "getSource", new String[] {
        }, new Object[] {
        });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      source = super.getSource();
    }
    return source;
  }
  public String getDescription()
    throws SQLException
  {
    return super.getDescription();
  }
  public void setDescription(String desc)
    throws SQLException
  {
    domainToBeModified();
    super.setDescription(desc);
    setAttribute();
  }
  public CLOB getComments()
    throws SQLException
  {
    return super.getComments();
  }
  /**
   * Replacing the comments locator does not rebind the CLOB child domain here.
   * getCommentsAsClobDomain picks up the new locator when it next calls initClobDomain.
   */
  public void setComments(CLOB comments)
    throws SQLException
  {
    domainToBeModified();
    super.setComments(comments);
    setAttribute();
  }
  public String getCompressionType()
    throws SQLException
  {
    return super.getCompressionType();
  }
  public void setCompressionType(String type)
    throws SQLException
  {
    domainToBeModified();
    super.setCompressionType(type);
    setAttribute();
  }

  public int getVideoDuration()
    throws SQLException
  {
    return super.getVideoDuration();
  }

  public void setVideoDuration(int duration)
    throws SQLException
  {
    domainToBeModified();
    super.setVideoDuration(duration);
    setAttribute();
  }

  public String getFormat()
    throws SQLException
  {
    return super.getFormat();
  }

  public void setFormat(String format)
    throws SQLException
  {
    domainToBeModified();
    super.setFormat(format);
    setAttribute();
  }

  /**
   * The result is unboxed from the server's Boolean reply on the client tier. On an unknown tier
   * it stays false.
   */
  public boolean checkProperties(byte[][] ctx)
    throws SQLException
  {
    boolean result = false;
    if (!m_connected)
      throw new NotConnectedException("checkProperties()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        result = ((Boolean) method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.FALSE, "checkProperties", new String[] { ctx.getClass().getName()
            }, new Object[] { ctx
            })).booleanValue();
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      result = super.checkProperties(ctx);
    }
    return result;
  }
  public void setProperties()
    throws SQLException
  {
    // Supplies a fresh one-row context of 64 bytes and does not set comments, for callers with no
    // context of their own.
    setProperties(new byte[1][64], false);
  }
  public void setProperties(byte[][] ctx)
    throws SQLException
  {
    setProperties(ctx, false);
  }
  public void setProperties(byte[][] ctx, boolean setComments)
    throws SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("setProperties()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // The primitive boolean parameter is named "boolean" and its value is boxed, so the server
        // can match setProperties(byte[][], boolean).
        method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "setProperties", new String[] { ctx.getClass().getName()
            , "boolean"
            }, new Object[] { ctx
            , new Boolean(setComments)
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      // Reading properties on the server may change many fields and the locators, hence the rebind
      // and owner update that follow.
      super.setProperties(ctx, setComments);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  public void setContentLength(int num)
    throws SQLException {}
  /**
   * The server branch changes state, so it notifies the owner and rebinds the LOB domains. The
   * client branch forwards trimSize boxed as an Integer under the type name "int".
   */
  public int trimSource(byte[][] ctx, int trimSize)
    throws SQLException
  {
    int result = 0;
    if (!m_connected)
      throw new NotConnectedException("trimSource()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        result = ((Integer) method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "trimSource", new String[] { ctx.getClass().getName()
            , "int"
            }, new Object[] { ctx
            , new Integer(trimSize)
            })).intValue();
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      result = super.trimSource(ctx, trimSize);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return result;
  }
  public int openSource(byte[] userArg, byte[][] ctx)
    throws SQLException
  {
    int result = 0;
    if (!m_connected)
      throw new NotConnectedException("openSource()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // Both arguments contribute their runtime class names, so on the client tier neither
        // userArg nor ctx may be null.
        result = ((Integer) method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "openSource", new String[] { userArg.getClass().getName()
            , ctx.getClass().getName()
            }, new Object[] { userArg
            , ctx
            })).intValue();
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      result = super.openSource(userArg, ctx);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return result;
  }
  /**
   * Forwards and unboxes like openSource. On the server tier, closing the source is treated as a
   * modification of the domain.
   */
  public int closeSource(byte[][] ctx)
    throws SQLException
  {
    int result = 0;
    if (!m_connected)
      throw new NotConnectedException("closeSource()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        result = ((Integer) method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "closeSource", new String[] { ctx.getClass().getName()
            }, new Object[] { ctx
            })).intValue();
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      result = super.closeSource(ctx);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return result;
  }
  /**
   * The reply is a byte array returned as-is. reserve must be non-null on the client tier, because
   * its class name is sent.
   */
  public byte[] processSourceCommand(byte[][] ctx, String userCommand, String userArgument, byte[][] reserve)
    throws SQLException
  {
    byte[] result = null;
    if (!m_connected)
      throw new NotConnectedException("processSourceCommand()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        result = (byte[])method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "processSourceCommand", new String[] { ctx.getClass().getName()
            , "java.lang.String"
            , "java.lang.String"
            , reserve.getClass().getName()
            }, new Object[] { ctx
            , userCommand
            , userArgument
            , reserve
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      result = super.processSourceCommand(ctx, userCommand, userArgument, reserve);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return result;
  }
  /**
   * Mirrors processSourceCommand with the video processing call. On the server tier, the owner is
   * notified and the LOB domains are rebound after the command.
   */
  public byte[] processVideoCommand(byte[][] ctx, String userCommand, String userArgument, byte[][] reserve)
    throws SQLException
  {
    byte[] result = null;
    if (!m_connected)
      throw new NotConnectedException("processVideoCommand()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        result = (byte[])method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "processVideoCommand", new String[] { ctx.getClass().getName()
            , "java.lang.String"
            , "java.lang.String"
            , reserve.getClass().getName()
            }, new Object[] { ctx
            , userCommand
            , userArgument
            , reserve
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      result = super.processVideoCommand(ctx, userCommand, userArgument, reserve);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return result;
  }
  /**
   * On the client tier the time is set on the server copy only, while getUpdateTime reads the
   * local copy. A null time is sent with the declared type "java.sql.Timestamp".
   */
  public void setUpdateTime(Timestamp time)
    throws SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("setUpdateTime()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "setUpdateTime", new String[] { "java.sql.Timestamp"
            }, new Object[] { time
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      super.setUpdateTime(time);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  public Timestamp getUpdateTime()
    throws SQLException
  {
    return super.getUpdateTime();
  }
  /**
   * Read-only on both tiers. On the server tier it neither notifies the owner nor rebinds the LOB
   * domains.
   */
  public String getAttribute(byte[][] ctx, String attributeName)
    throws SQLException
  {
    String result = null;
    if (!m_connected)
      throw new NotConnectedException("getAttribute()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        result = (String)method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.FALSE, "getAttribute", new String[] { ctx.getClass().getName()
            , "java.lang.String"
            }, new Object[] { ctx
            , attributeName
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      result = super.getAttribute(ctx, attributeName);
    }
    return result;
  }
  /**
   * Returns a CLOB locator, which is only usable on the server tier, so the client tier is refused
   * up front.
   */
  public CLOB getAllAttributes(byte[][] ctx)
    throws SQLException
  {
    if (m_tier != OrdDomainUtil.TIER_MT)
      throw new WrongTierException("OrdVideoDomain.getAllAttributes()", "Client Tier");
    return super.getAllAttributes(ctx);
  }

  /**
   * Only the server tier can hand out a BLOB locator. mimeType and format go straight to the
   * superclass.
   */
  public BLOB getContentInLob(byte[][] ctx, String[] mimeType, String[] format)
    throws SQLException
  {
    if (m_tier != OrdDomainUtil.TIER_MT)
      throw new WrongTierException("OrdVideoDomain.getContentInLob()", "Client Tier");
    return super.getContentInLob(ctx, mimeType, format);
  }

  public void setKnownAttributes(String fileFormat, int width, int height, int frameResolution, int frameRate, int numberOfFrames, int colorDepth, String compressionType, int bitRate, int duration)
    throws SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("setKnowAttributes()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // Ten type names match the ten arguments one to one. Each int is boxed, and "int" tells
        // the server the parameter is primitive.
        method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "setKnownAttributes", new String[] { "java.lang.String"
            , "int"
            , "int"
            , "int"
            , "int"
            , "int"
            , "int"
            , "java.lang.String"
            , "int"
            , "int"
            }, new Object[] { fileFormat
            , new Integer(width)
            , new Integer(height)
            , new Integer(frameResolution)
            , new Integer(frameRate)
            , new Integer(numberOfFrames)
            , new Integer(colorDepth)
            , compressionType
            , new Integer(bitRate)
            , new Integer(duration)
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      super.setKnownAttributes(fileFormat, width, height, frameResolution, frameRate, numberOfFrames, colorDepth, compressionType, bitRate, duration);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }

  /**
   * Forwarded with offset and numBytes boxed as "int". On the server tier, a read is still
   * followed by the owner notification and LOB rebind.
   */
  public int readFromSource(byte[][] ctx, int offset, int numBytes, byte[][] reserve)
    throws SQLException
  {
    int result = 0;
    if (!m_connected)
      throw new NotConnectedException("readFromSource()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        result = ((Integer) method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "readFromSource", new String[] { ctx.getClass().getName()
            , "int"
            , "int"
            , reserve.getClass().getName()
            }, new Object[] { ctx
            , new Integer(offset)
            , new Integer(numBytes)
            , reserve
            })).intValue();
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      result = super.readFromSource(ctx, offset, numBytes, reserve);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return result;
  }

  /**
   * contents must be non-null on the client tier, because its class name (a byte array type) is
   * sent with the call.
   */
  public int writeToSource(byte[][] ctx, int offset, int numBytes, byte[] contents)
    throws SQLException
  {
    int result = 0;
    if (!m_connected)
      throw new NotConnectedException("writeToSource()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        result = ((Integer) method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "writeToSource", new String[] { ctx.getClass().getName()
            , "int"
            , "int"
            , contents.getClass().getName()
            }, new Object[] { ctx
            , new Integer(offset)
            , new Integer(numBytes)
            , contents
            })).intValue();
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      result = super.writeToSource(ctx, offset, numBytes, contents);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return result;
  }

  /**
   * Copies the content out to the named external source. It returns nothing, and on the server
   * tier the LOB domains are rebound afterwards.
   */
  public void export(byte[][] ctx, String sourceType, String sourceLocation, String sourceName)
    throws SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("export()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "export", new String[] { ctx.getClass().getName()
            , "java.lang.String"
            , "java.lang.String"
            , "java.lang.String"
            }, new Object[] { ctx
            , sourceType
            , sourceLocation
            , sourceName
            });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      domainToBeModified();
      super.export(ctx, sourceType, sourceLocation, sourceName);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  public boolean getDataInFile(String fileName)
    throws IOException, SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("getDataInFile()", "OrdVideoDomain");
    // The client tier writes the file locally from the BLOB domain after rebinding it to the
    // current locator, rather than asking the server.
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      OrdDomainUtil.getDataInFile(fileName, getContentAsBlobDomain());
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      return super.getDataInFile(fileName);
    }
    // Reached on the client tier and on the unknown tier. Only the server branch returns the
    // superclass result.
    return true;
  }
  /**
   * The client tier reads the BLOB domain's stream. On an unknown tier the result stays null.
   */
  public InputStream getDataInStream()
    throws SQLException
  {
    InputStream result = null;
    if (!m_connected)
      throw new NotConnectedException("getDataInStream()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      result = getContentAsBlobDomain().getInputStream();
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      result = super.getDataInStream();
    }
    return result;
  }
  /**
   * The whole content is copied into memory, which is why OutOfMemoryError is declared. The client
   * tier takes it from the BLOB domain.
   */
  public byte[] getDataInByteArray()
    throws OutOfMemoryError, IOException, SQLException
  {
    byte[] result = null;
    if (!m_connected)
      throw new NotConnectedException("getDataInByteArray()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      result = getContentAsBlobDomain().toByteArray();
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      result = super.getDataInByteArray();
    }
    return result;
  }
  /**
   * Rebinds the child BLOB domain to the current content locator before returning it. It works on
   * either tier and needs no connection.
   */
  public BlobDomain getContentAsBlobDomain()
    throws SQLException
  {
    initBlobDomain();
    return m_blobDomain;
  }
  public BFileDomain getBFileDomain()
    throws SQLException
  {
    if (!m_connected)
      throw new NotConnectedException("getBFileDomain()", "OrdVideoDomain");
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      //tier = 1
      Method method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(m_transaction, getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "getBFileDomain", new String[] { }, new Object[] { });
      }
      catch (InvocationTargetException ite)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(ite);
          if (e != null)
            throw e;
          else
            throw new JboException(ite);
        }
        catch (SQLException e)
        {
          throw e;
        }
        catch (JboException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new JboException(ite);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else
    if (m_tier == OrdDomainUtil.TIER_MT)
    {
      //tier = 2
      m_bfileDomain = new BFileDomain(getBFILE());
      // Only the content and comments children are rebound; the BFILE child has just been rebuilt
      // from the locator.
      adjustLobDomainsAfterInvoker();
    }
    // On the client tier the invoke reply is not used, and the BFILE child already held locally is
    // returned.
    return m_bfileDomain;
  }
  /**
   * Works on either tier. initClobDomain binds the child to the comments locator unless that
   * locator is null or empty.
   */
  public ClobDomain getCommentsAsClobDomain()
    throws SQLException
  {
    initClobDomain();
    return m_clobDomain;
  }
  public void setContentSource(OrdContentSource source) {
    // A non-null source is treated as an edit: the owner is warned, the post listener is
    // (re)registered on the client tier, and this domain is stored back and tied to the
    // transaction.
    if (source != null) {
      domainToBeModified();
      m_contentSource = source;
      addPostListener();
      setAttribute();
      // m_transaction is null for domains built by a constructor, so binding here depends on what
      // bindToTransaction does with null.
      OrdDomainUtil.bindToTransaction(this, m_transaction);
    } else {
      // Clearing the source makes no owner notification; it only drops the listener registered for
      // the old source.
      m_contentSource = null;
      if (m_tier == OrdDomainUtil.TIER_CT && m_lastPostListener != null)
        OrdDomainUtil.removeOrdPostListener(m_transaction, m_lastPostListener);
      m_lastPostListener = null;
    }
  }
  public OrdContentSource getContentSource() {
    return m_contentSource;
  }
  /**
   * Only the client tier registers listeners. Removing the previous one first keeps at most one
   * listener per domain on the transaction.
   */
  private void addPostListener() {
    if (m_tier == OrdDomainUtil.TIER_CT) {
      Object listener = OrdDomainUtil.getOrdPostListener(m_transaction, this);
      if (m_lastPostListener != null)
        OrdDomainUtil.removeOrdPostListener(m_transaction, m_lastPostListener);
      m_lastPostListener = listener;
      OrdDomainUtil.addOrdPostListener(m_transaction, listener);
    }
  }

  // ---------------------------------------------------------------------
  // ---    CustomDatumFactory API
  // ---------------------------------------------------------------------
  public CustomDatum create(Datum d, int sqlType) throws SQLException {
    // A null datum maps to a null domain, so a SQL null column gives a null attribute.
    if (d == null) return null;
    OrdVideoDomain domain = new OrdVideoDomain();
    // Wraps the database object; the type and factory constants come from the generated base
    // class.
    domain._struct = new MutableStruct((STRUCT) d, OrdVideoBase._sqlType, OrdVideoBase._factory);
    domain._ctx = new OrdVideoBase._Ctx( ((STRUCT) d).getConnection());
    domain.conn = (OracleConnection) domain._ctx.getConnection();
    domain.initBlobDomain();
    domain.initClobDomain();
    domain.initBFileDomain();
    // Domains built from database data are always server tier, so their calls go straight to the
    // superclass.
    domain.m_tier = OrdDomainUtil.TIER_MT;
    // Without a connection the domain stays disconnected, and its I/O methods throw
    // NotConnectedException.
    if (domain.conn != null) domain.m_connected = true;
    return domain;
  }

  public static XMLDomainFactory getXMLDomainFactory(Class domainClass) {
    return OrdDomainUtil.getXMLDomainFactory(domainClass);
  }
  /**
   * The element tag is taken from getXMLElementTag, so a subclass overriding it changes the XML
   * output here and in printXMLDefinition.
   */
  public Node getXMLContentNode(Document doc) {
    return OrdDomainUtil.getXMLContentNode(doc, this, getXMLElementTag());
  }
  protected String getXMLElementTag() {
    return "OrdVideoDomain";
  }
  public String printXMLDefinition(Hashtable alreadyDefinedElements, PrintWriter out, boolean printAllElementDefs) {
    return OrdDomainUtil.printXMLDefinition(alreadyDefinedElements, out, printAllElementDefs, getXMLElementTag());
  }

  // ---------------------------------------------------------------------
  // ---    DomainOwnerInterface and AttributeList API
  // ---------------------------------------------------------------------
  public void domainToBeModified(DomainInterface domain) {
    // A child LOB domain reporting its own change is passed up as a change to this domain, so the
    // owner row hears about it once.
    domainToBeModified();
  }
  /**
   * Index 0 is the content, 1 the comments and 2 the BFILE, the same indices setContext gives each
   * child. Any other index yields null.
   */
  public Object getAttribute(int i) {
    switch (i) {
    case 0: return m_blobDomain;
    case 1: return m_clobDomain;
    case 2: return m_bfileDomain;
    }
    return null;
  }
  /**
   * Name-based lookup and all attribute setters are refused; children are reached only through
   * getAttribute(int).
   */
  public Object getAttribute(String attrName) {
    throw new MethodNotImplementedException("getAttribute(String)", "OrdVideoDomain");
  }
  public void setAttribute(int i, Object attrValue) {
    throw new MethodNotImplementedException("setAttribute(int, Object)", "OrdVideoDomain");
  }
  public void setAttribute(String attrName, Object attrValue) {
    throw new MethodNotImplementedException("setAttribute(String, Object)", "OrdVideoDomain");
  }
  public int getAttributeCount() {
    throw new MethodNotImplementedException("getAttributeCount()", "OrdVideoDomain");
  }
  public int getAttributeIndexOf(String attrName) {
    throw new MethodNotImplementedException("getAttributeIndexOf(String)", "OrdVideoDomain");
  }

  // ---------------------------------------------------------------------
  // ---    LOB synchronization
  // ---------------------------------------------------------------------
  public void syncServerLob(LobInterface origIn) {
    // With a transaction, the arriving server copy's attributes are adopted, the domain is marked
    // connected with a fresh edit cycle, and the BFILE child is reset to empty.
    if (origIn == null) return;
    try {
      // origIn must be an OrdVideoDomain, or the cast fails with ClassCastException, which is not
      // caught here.
      if (m_transaction != null) {
        OrdVideoDomain orig = (OrdVideoDomain) origIn;
        copyObject(orig);
        m_connected = true;
        m_ownerNotModified = true;
        m_blobDomain.syncServerLob(orig.m_blobDomain);
        m_clobDomain.syncServerLob(orig.m_clobDomain);
        // The BFILE child is replaced with an empty one rather than synchronized.
        m_bfileDomain = new BFileDomain();
      }  else {
        OrdVideoDomain orig = (OrdVideoDomain) origIn;
        // Locators are taken from the original only when connected and either reuse was granted by
        // serialization or the BLOB cache was written. setComments here also notifies the owner.
        if (m_connected && (m_reuseLobs || m_blobDomain.isCacheDataModified())) {
          super.setContent(orig.getContent());
          m_blobDomain.syncServerLob(orig.m_blobDomain);
          setComments(orig.getComments());
          m_clobDomain.syncServerLob(orig.m_clobDomain);
          m_bfileDomain.syncServerLob(orig.m_bfileDomain);
        }
        // Owner and connection context are always taken from the original, even when the locators
        // are kept.
        m_owner = orig.m_owner;
        super.conn = orig.conn;
        super._ctx = orig._ctx;
      }
    } catch (SQLException e) {
      throw new JboException(e);
    }
  }
  public void syncClientLob(LobInterface origIn) {
    if (origIn == null) return;
    OrdVideoDomain orig = (OrdVideoDomain) origIn;
    try {
      // Copies the flags and attributes but keeps this object's own BLOB and CLOB locators, which
      // the child domains are then synchronized against.
      syncWithArrivingOne(orig);
      // A null child on the arriving side clears ours. Otherwise ours is rebound to our locator
      // before its client cache is synchronized.
      if (orig.m_blobDomain != null) {
        initBlobDomain();
        m_blobDomain.syncClientLob(orig.m_blobDomain);
      } else m_blobDomain = null;
      if (orig.m_clobDomain != null) {
        initClobDomain();
        m_clobDomain.syncClientLob(orig.m_clobDomain);
      } else  m_clobDomain = null;
      // The BFILE child is only ever cleared here, never synchronized.
      if (orig.m_bfileDomain == null)
        m_bfileDomain = null;
    } catch (SQLException e) {
      throw new JboException(e);
    }
  }
  /**
   * A pending source takes priority. For example, a 2048-byte array source reports 2048 even if
   * the stored BLOB holds other data.
   */
  public long getSize()
  {
    int length = 0;
    if (m_contentSource != null) {
      try {
        length = m_contentSource.getContentLength();
        return length;
      } catch (IOException ie) {
        // An I/O error reading the source length is rethrown unchecked, because getSize declares
        // no exceptions.
        throw new JboException(ie);
      }
    }
    try {
      initBlobDomain();
    } catch (SQLException e) {
      throw new JboException(e);
    }
    // Falls back to the BLOB domain after rebinding it to the current content locator.
    return m_blobDomain.getSize();
  }
  // ---------------------------------------------------------------------
  // ---    posting and DML
  // ---------------------------------------------------------------------
  public String getRemoteIdString() {
    // Computed on the first call only, so it must not be needed before the domain is placed where
    // the util can identify it.
    if (m_indexString == null)
      m_indexString = OrdDomainUtil.getRemoteIdString(this);
    return m_indexString;
  }
  public void saveToDatabase(Transaction trans) throws SQLException { }
  /**
   * Client BLOB cache changes are first turned into an in-memory byte source. With a source
   * present, the domain adopts arriving's attributes, owner and index. It switches to connected tier 2,
   * loads the content and properties, stores itself in the owner entity and posts the row. arriving
   * must be an OrdVideoDomain, and m_owner must then be an EntityImpl.
   */
  public void saveToDatabase(Transaction trans, Object arriving) throws IOException, SQLException {
    // Client-tier loads write into the BLOB cache. That cached data is turned into a byte source
    // so it follows the same path as a constructor-given source.
    if (m_blobDomain.isCacheDataModified()) {
      byte[] storageByteArray = m_blobDomain.getStorageByteArray();
      setContentSource(new OrdByteArraySource(storageByteArray));
    }
    if (m_contentSource != null) {
      OrdVideoDomain arrivingDomain = (OrdVideoDomain) arriving;
      copyObject(arrivingDomain);
      m_owner = arrivingDomain.m_owner;
      m_ownerAttrIndex = arrivingDomain.m_ownerAttrIndex;
      m_connected = true;
      // From here on, this class's tier-dependent methods take their server branches and call the
      // superclass directly.
      m_tier = OrdDomainUtil.TIER_MT;
      initBlobDomain();
      // Runs after initBlobDomain so the child domain is bound to the current content locator when
      // loading begins.
      OrdDomainUtil.loadAndSetProperties(this);
      ((EntityImpl) m_owner).setAttribute(m_ownerAttrIndex, this);
      // Resets the edit cycle after storing into the owner, so the next change notifies the owner
      // again.
      m_ownerNotModified = true;
      initClobDomain();
      // Runs only when a source was pending. A domain with no new content is never reposted here.
      OrdDomainUtil.updateRow(m_owner);
    }
  }
  /**
   * When content is pending from a source, or no BLOB locator exists, the content is replaced with
   * an empty BLOB created for context before the DML runs.
   */
  public void prepareForDML(Object context){
    // A missing locator gets an empty one too, so the row always has a BLOB locator ready to be
    // written.
    if (m_contentSource != null || isBlobNull() == true)
      try {
        super.setContent(BlobDomain.createEmptyBLOB(context));
      } catch (SQLException e) {
        throw new JboException(e);
      }
  }
  /**
   * Only checks the tier; the server tier does nothing here, and the client and unknown tiers
   * throw.
   */
  public void loadFromDatabase(Transaction trans) throws Exception {
    if (m_tier != OrdDomainUtil.TIER_MT)
      throw new WrongTierException("OrdVideoDomain.loadFromDatabase()", "Client Tier");
  }
  /**
   * Does nothing before setContext has supplied a transaction.
   */
  public void removeListenerFromTransaction() {
    if (m_transaction != null) m_transaction.removeTransactionStateListener(this);
  }
  // ---------------------------------------------------------------------
  // ---    owner and context
  // ---------------------------------------------------------------------
  public DomainOwnerInterface getOwner() {
    return m_owner;
  }
  public int getOwnerAttributeIndex() {
    return m_ownerAttrIndex;
  }
  public Object getData() {
    return this;
  }
  /**
   * context must be a com.sun.java.util.collections.HashMap. Key "0" holds the owner attribute index;
   * when it is absent the previous index is kept. A key "3", or an ApplicationModule as the
   * transaction, selects tier 1; otherwise tier 2.
   */
  public void setContext(DomainOwnerInterface owner, Transaction trans, Object context) {
    m_owner = owner;
    // A missing key "0" keeps the current index, so a domain placed a second time without an index
    // keeps its earlier position.
    m_ownerAttrIndex = (Integer) ((HashMap)context).get("0") == null ? m_ownerAttrIndex : ((Integer) ((HashMap) context).get("0")).intValue();
    m_tier = OrdDomainUtil.TIER_MT;
    // Either a key "3" or an ApplicationModule as the transaction forces the client tier. For
    // example, context {"0"=4} with a plain transaction gives server tier at index 4.
    if (((HashMap)context).get("3") != null) m_tier = OrdDomainUtil.TIER_CT;
    if (trans instanceof ApplicationModule)
      m_tier = OrdDomainUtil.TIER_CT;
    m_transaction = trans;
    HashMap contextHashMap;
    // The caller's map is cloned so that overwriting key "0" for each child below does not change
    // it.
    contextHashMap = (HashMap) ((HashMap) context).clone();
    contextHashMap.put("0", new Integer(0)); //blob
    m_blobDomain.setContext(this, trans, contextHashMap);
    contextHashMap.put("0", new Integer(1)); //clob
    m_clobDomain.setContext(this, trans, contextHashMap);
    contextHashMap.put("0", new Integer(2)); //bfile
    m_bfileDomain.setContext(this, trans, contextHashMap);
    // Constructors set a source while the tier is unknown, so no listener was registered then.
    // This registers it once the client tier is known.
    adjustDeferredLoadingSource();
    // Binding happens after the children have their context, so any work triggered by the binding
    // sees a fully set-up domain.
    OrdDomainUtil.bindToTransaction(this, m_transaction);
  }

  private void adjustDeferredLoadingSource() {
    // Fires only on the client tier, with an owner, with no listener yet, and with a pending
    // source. This stops setContext from registering a second listener.
    if (m_tier == OrdDomainUtil.TIER_CT && m_owner != null && m_lastPostListener == null && getContentSource() != null) {
      addPostListener();
    }
  }
  /**
   * The write order must match readObject exactly. Three flags and the BFILE child come first,
   * then the reuse flag, the BLOB and CLOB children, the attributes, the three source fields, the
   * update time and the local flag.
   */
  private void writeObject(ObjectOutputStream out)
      throws IOException {
    try {
      out.writeInt(m_ownerAttrIndex);
      out.writeBoolean(m_ownerNotModified);
      out.writeBoolean(m_connected);
      out.writeObject(m_bfileDomain);
      // Serializing a server-tier domain permanently sets reuse on this object too, and the
      // receiving copy reads it so syncServerLob will adopt locators.
      if (m_tier == OrdDomainUtil.TIER_MT)
        m_reuseLobs = true;
      out.writeBoolean(m_reuseLobs);
      out.writeObject(m_blobDomain);
      out.writeObject(m_clobDomain);
      out.writeObject(getDescription());
      out.writeObject(getFormat());
      out.writeObject(getMimeType());
      out.writeObject(this.get_Width());
      out.writeObject(this.get_Height());
      out.writeObject(this.get_FrameResolution());
      out.writeObject(this.get_FrameRate());
      out.writeObject(this.get_VideoDuration());
      out.writeObject(this.get_NumberOfFrames());
      out.writeObject(getCompressionType());
      out.writeObject(this.get_NumberOfColors());
      out.writeObject(this.get_BitRate());
      out.writeObject(getSourceType());
      out.writeObject(getSourceLocation());
      out.writeObject(getSourceName());
      out.writeObject(getUpdateTime());
      // The local flag is written last, as a boolean.
      if (isLocal())
        out.writeBoolean(true);
      else
        out.writeBoolean(false);
    }
    catch (SQLException e) {
      throw new JboException(e);
    }
  }
  /**
   * Reads the fields in the same order writeObject wrote them. The tier, owner and transaction are
   * not in the stream and must be restored by setContext or syncing.
   */
  private void readObject(ObjectInputStream in)
      throws ClassNotFoundException, IOException {
    try {
      // A fresh source object is needed before the source fields, update time and local flag can
      // be written into it below.
      super.setSourceObject(new OrdSource());
    }
    catch (SQLException e) {
      throw new JboException(e);
    }
    try {
      m_ownerAttrIndex = in.readInt();
      m_ownerNotModified = in.readBoolean();
      m_connected = in.readBoolean();
      m_bfileDomain = (BFileDomain)in.readObject();
      m_reuseLobs = in.readBoolean();
      m_blobDomain = (BlobDomain)in.readObject();
      m_clobDomain = (ClobDomain)in.readObject();
      super.setDescription((String)in.readObject());
      super.setFormat((String)in.readObject());
      super.setMimeType((String)in.readObject());
      super.set_Width((Integer)in.readObject());
      super.set_Height((Integer)in.readObject());
      super.set_FrameResolution((Integer)in.readObject());
      super.set_FrameRate((Integer)in.readObject());
      super.set_VideoDuration((Integer)in.readObject());
      super.set_NumberOfFrames((Integer)in.readObject());
      super.setCompressionType((String)in.readObject());
      super.set_NumberOfColors((Integer)in.readObject());
      super.set_BitRate((Integer)in.readObject());
      // Java evaluates arguments left to right, so the three reads take type, location and name in
      // the order written.
      super.setSource((String)in.readObject(), (String)in.readObject(),
                      (String)in.readObject());
      // Sets the time locally rather than through setUpdateTime, which would check the connection
      // and tier.
      setLocalUpdateTime((Timestamp)in.readObject());
      if (in.readBoolean())
        super.setLocal();
      else
        super.clearLocal();
    }
    catch (SQLException e) {
      throw new JboException(e);
    }
  }
  /**
   * Notifies the owner only on the first change of an edit cycle. For example, setWidth then
   * setHeight makes one notification, not two.
   */
  private void domainToBeModified() {
    if (m_owner != null && m_ownerNotModified) {
      m_owner.domainToBeModified(this);
      m_ownerNotModified = false;
    }
  }
  /**
   * The owner must also implement AttributeList, or this cast throws ClassCastException.
   */
  private void setAttribute() {
    if (m_owner != null)
      ((AttributeList) m_owner).setAttribute(m_ownerAttrIndex, this);
  }

  // ---------------------------------------------------------------------
  // ---    private
  // ---------------------------------------------------------------------
  private void adjustLobDomainsAfterInvoker() throws SQLException {
    // Rebinds both children to the locators the superclass holds after a server call may have
    // replaced them.
    initBlobDomain();
    initClobDomain();
  }
  /**
   * The util finds the row for this domain; it is sent with each client-tier invoke so the server
   * can locate the matching domain.
   */
  private DomainOwnerInterface getOwnerRow() {
    return OrdDomainUtil.getOwnerRow(this);
  }
  private void initBlobDomain() throws SQLException
  {
    if (m_blobDomain == null)
      m_blobDomain = new BlobDomain();
    BLOB blob = getContent();
    // An empty LOB, such as the one set by the constructor, is never bound, so a domain with no
    // stored content keeps its unbound child.
    if (blob != null && blob.isEmptyLob() == false)
      m_blobDomain.useBLOB(blob);
  }

  private void initBFileDomain() throws SQLException
  {
    if (m_bfileDomain == null)
      m_bfileDomain = new BFileDomain();
  }
  private void initClobDomain() throws SQLException
  {
    if (m_clobDomain == null)
      m_clobDomain = new ClobDomain();
    CLOB clob = getComments();
    // Same rule as for the BLOB: a null or empty comments locator leaves the CLOB child unbound.
    if (clob != null && clob.isEmptyLob() == false)
      m_clobDomain.useCLOB(clob);
  }
  private boolean isBlobNull() {
    boolean isNull = false;
    try {
      // A SQLException while reading counts as not null, so prepareForDML leaves the content alone
      // in that case.
      isNull = super.getContentReadOnly() == null;
    } catch (SQLException e) {}
    return isNull;
  }
  private void setLocalUpdateTime(Timestamp time)
      throws SQLException {
    // Reassigns the source object to itself before updating its timestamp in place.
    super.set_Source(super.get_Source());
    super.get_Source().setUpdatetime(time);
  }
  private void syncWithArrivingOne(OrdVideoDomain newObj)throws SQLException {
    m_ownerAttrIndex = newObj.m_ownerAttrIndex;
    m_ownerNotModified = newObj.m_ownerNotModified;
    m_connected = newObj.m_connected;
    m_reuseLobs = newObj.m_reuseLobs;
    // The local locators are saved before copyObject overwrites them, then put back, so only
    // attributes and flags come from the arriving object.
    BLOB blob = super.getContentReadOnly();
    CLOB clob = this.getComments();
    super.copyObject(newObj);
    super.setContent(blob);
    super.setComments(clob);
  }

  /**
   * isConnected and getTierInfo are plain reads of the state set by setContext, create, the sync
   * methods and deserialization.
   */
  public boolean isConnected() {return m_connected;}
  public int getTierInfo()     {return m_tier;}

  /**
   * Commit and rollback both release any uploaded file tied to this domain, since the pending
   * upload is no longer needed either way.
   */
  public void doneCommit(TransactionStateEvent te) {
    OrdDomainUtil.releaseOrdHttpUploadFile(this);
  }

  public void doneRollback(TransactionStateEvent te) {
    OrdDomainUtil.releaseOrdHttpUploadFile(this);
  }
}
