/*
 * Wraps an audio object type as a domain attribute of an entity row, and its behaviour depends on
 * the tier held in m_tier. In TIER_MT the inherited OrdAudio methods work directly on the database
 * struct; after each change the owning row is notified and handed this instance again. In TIER_CT
 * most content operations are not run here: they are forwarded by reflection to a method that
 * OrdDomainUtil supplies, invoked on the transaction together with the owner row and
 * getRemoteIdString. New content can be staged as an OrdContentSource and is loaded into the BLOB
 * during saveToDatabase. setContext supplies the owner, tier and transaction. syncServerLob,
 * syncClientLob and the custom serialization carry state between instances while keeping the BLOB,
 * CLOB and BFILE wrapper domains in step.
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
 * Serves both as the row's attribute value and as a CustomDatumFactory: the shared static instance
 * is handed out as the factory, and its create method builds separate values from fetched structs.
 * Public operations take one of three shapes: tier-checked forwarding, a local setter wrapped in
 * owner notification, or a call allowed only in TIER_MT that throws WrongTierException in any
 * other tier.
 */
public class OrdAudioDomain
  extends OrdAudio
  implements OrdDomainIOInterface, OrdDomainState, AttributeList, LobInterface, 
  DomainOwnerInterface, XMLDomainInterface, Serializable, TransactionStateListener
{
  /**
   * Selects how operations run. TIER_MT calls the inherited code and TIER_CT forwards by
   * reflection. With any other value the forwarding methods run neither branch and return 0, null
   * or false. Set by setContext, create and saveToDatabase, and not written by writeObject.
   */
  private int m_tier = OrdDomainUtil.TIER_UNKNOWN;
  /**
   * Tested first by every forwarding method, which throws NotConnectedException while it is false.
   * Set by create when the struct yields a connection, by syncServerLob and saveToDatabase, and
   * carried through serialization.
   */
  private boolean m_connected = false;
  /**
   * The three wrapper domains are exposed to the framework as attributes 0, 1 and 2 by
   * getAttribute(int). initBlobDomain and initClobDomain bind the first two to the struct's LOBs
   * once those locators are non-empty.
   */
  private BlobDomain m_blobDomain = null;
  private BFileDomain m_bfileDomain = null;
  private ClobDomain m_clobDomain = null;
  /**
   * Row that holds this value. It stays null until setContext, saveToDatabase or syncServerLob
   * assigns it, and while it is null neither domainToBeModified nor setAttribute does anything.
   */
  private DomainOwnerInterface m_owner = null;
  /**
   * Index of this attribute in the owner row, taken from key "0" of the setContext map. The value
   * -1 means no index has been supplied yet.
   */
  private int m_ownerAttrIndex = -1;
  /**
   * Lazily cached result of OrdDomainUtil.getRemoteIdString. It is not serialized, so a
   * deserialized instance computes it again on first use.
   */
  private String m_indexString = null;
  /**
   * True until the owner has been told of a change. domainToBeModified clears it so the owner is
   * notified only once; syncServerLob and saveToDatabase set it back after state has been
   * reconciled, which starts a new notification cycle.
   */
  private boolean m_ownerNotModified = true;
  
  /**
   * Receiver of every reflective forwarding call and of listener registration. It is not
   * serialized, so it is null after deserialization until setContext runs.
   */
  private Transaction m_transaction;
  /**
   * Post listener last registered by addPostListener in TIER_CT. It is kept so that it can be
   * removed before a replacement is added, or when the content source is cleared.
   */
  private Object m_lastPostListener = null;
  
  /**
   * Content staged by the content constructors or by setContentSource. While it is set,
   * saveToDatabase loads it into the BLOB, getSize reports its length, and prepareForDML gives the
   * row a fresh empty BLOB.
   */
  private OrdContentSource m_contentSource = null;
  /**
   * writeObject sets this to true whenever the sender is in TIER_MT. On the receiving instance it
   * lets syncServerLob copy LOB locators even when the BlobDomain holds no cached edits.
   */
  private boolean m_reuseLobs = false;
  /**
   * Shared instance returned by both factory getters; calling create on it builds a new
   * OrdAudioDomain for each struct instead of changing this object.
   */
  private static final OrdAudioDomain s_ordAudioDomainFactory = new OrdAudioDomain();
  private static final long serialVersionUID = 4891940047531021036L;
  
  /**
   * Produces an unconnected instance that has the default tier and no owner; setContext or create
   * later supplies the tier and the connection.
   */
  public OrdAudioDomain()
  {
    initConstructor();
  }
  
  /**
   * The content constructors stage their data as a content source. No owner, tier or transaction
   * exists yet, so setContentSource registers no post listener here; setContext adds one later
   * through adjustDeferredLoadingSource.
   */
  public OrdAudioDomain(byte[] content)
  {
    initConstructor();
    setContentSource(new OrdByteArraySource(content));
  }
  
  public OrdAudioDomain(String fileName)
  {
    initConstructor();
    setContentSource(new OrdFileSource(fileName));
  }
  
  public OrdAudioDomain(OrdHttpUploadFile uploadFile)
  {
    initConstructor();
    setContentSource(new OrdHttpUploadFileSource(uploadFile));
  }
  
  /**
   * Gives the struct an empty source object and empty BLOB and CLOB locators, so later getters
   * have values to read, and creates unbound wrapper domains. A SQLException becomes JboException,
   * which must be unchecked because the constructors declare no exceptions.
   */
  private void initConstructor()
  {
    try
    {
      super.setSourceObject(new OrdSource());
      super.setContent(BLOB.empty_lob());
      super.setComments(CLOB.empty_lob());
      this.m_blobDomain = new BlobDomain();
      this.m_clobDomain = new ClobDomain();
      this.m_bfileDomain = new BFileDomain();
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
  }
  
  /**
   * Both factory accessors return the same shared instance, whose create method does the building.
   */
  public static CustomDatumFactory getFactory()
  {
    return s_ordAudioDomainFactory;
  }
  
  public static CustomDatumFactory getCustomDatumFactory()
  {
    return s_ordAudioDomainFactory;
  }
  
  /**
   * Any exception from the two getters is swallowed and leaves the default value. An unconnected
   * instance whose MIME type is audio/x-wav prints OrdAudioDomain:audio/x-wav:0, because
   * getMimeType succeeds before getContentLength throws NotConnectedException.
   */
  public String toString()
  {
    String contentType = null;
    int contentLength = 0;
    try
    {
      contentType = getMimeType();
      contentLength = getContentLength();
    }
    catch (Exception exception) {}
    return "OrdAudioDomain" + ":" + contentType + ":" + contentLength;
  }
  
  /**
   * Adds the update time's hash, or 0 when the time is null, to the content length. Two values
   * with a null time and a length of 1000 both hash to 1000. If either getter throws SQLException,
   * the inherited hash is returned instead.
   */
  public int hashCode()
  {
    try
    {
      Timestamp updateTime = getUpdateTime();
      return (updateTime == null ? 0 : updateTime.hashCode()) + getContentLength();
    }
    catch (SQLException e) {}
    return super.hashCode();
  }
  
  /**
   * Instances are equal when their update times match and their content lengths match; a length
   * that cannot be read counts as 0. When this time is null and the other is not, thisTime.equals
   * throws NullPointerException, which is caught, so the result is false. Two unconnected
   * instances whose times are both null compare equal, since both lengths fall back to 0.
   */
  public boolean equals(Object obj)
  {
    if ((obj instanceof OrdAudioDomain))
    {
      try
      {
        Timestamp thisTime = getUpdateTime();
        Timestamp objTime = ((OrdAudioDomain)obj).getUpdateTime();
        
        int thisLength = 0;
        int objLength = 0;
        try
        {
          thisLength = getContentLength();
        }
        catch (Exception ignored) {}
        try
        {
          objLength = ((OrdAudioDomain)obj).getContentLength();
        }
        catch (Exception ignored) {}
        if ((thisTime == null) && (objTime == null) && (thisLength == objLength)) {
          return true;
        }
        if ((thisTime.equals(objTime)) && (thisLength == objLength)) {
          return true;
        }
      }
      catch (Exception ignored) {}
    }
    return false;
  }
  
  public BLOB getContent()
    throws SQLException
  {
    return super.getContent();
  }
  
  /**
   * Allowed only in TIER_MT; TIER_CT or an unset tier throws WrongTierException, as
   * getAllAttributes, getContentInLob and loadFromDatabase also do.
   */
  public BFILE getBFILE()
    throws SQLException
  {
    if (this.m_tier != OrdDomainUtil.TIER_MT) {
      throw new WrongTierException("OrdAudioDomain.getBFILE()", "Client Tier");
    }
    return super.getBFILE();
  }
  
  public boolean isLocal()
    throws SQLException
  {
    return super.isLocal();
  }
  
  /**
   * The local-flag setters change the struct directly in any tier, with no connection check. The
   * owner is notified before the change and receives this instance again afterwards.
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
  
  

  /**
   * Shows the forwarding shape shared by the content operations below. After the connection check,
   * TIER_CT invokes the supplied method on the transaction with the owner row, the remote id, a
   * Boolean, the target method name, the parameter type names and the arguments. TIER_MT runs the
   * inherited method, rebinds the wrappers and updates the owner. Here the Boolean is TRUE and the
   * target takes no parameters. With neither tier set, the call returns without effect.
   */
  public void deleteContent()
    throws SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("deleteConent()", "OrdAudioDomain");
    }
    Method method;
    // The TIER_CT branch neither notifies the owner nor rebinds the local wrappers; only the
    // forwarded call acts.
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "deleteContent", new String[0], new Object[0] });
      }
      catch (InvocationTargetException e)
      {
        // The target's own exception arrives wrapped. A SQLException that unwrapSQLException finds
        // inside is rethrown unchanged; anything else becomes a JboException around the reflective
        // wrapper. An exception thrown from this catch block is not caught by the sibling catch
        // (Exception) below, so the SQLException reaches the caller.
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        // Reflection failures, such as IllegalAccessException, and a NullPointerException or
        // ClassCastException raised while building the call or reading its result, are all wrapped
        // in JboException here.
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      // The order matters. The owner is notified before the inherited call changes the struct; the
      // wrappers are then rebound to whatever BLOB and CLOB the struct now holds; only then is
      // this instance set back on the owner row.
      domainToBeModified();
      super.deleteContent();
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  
  /**
   * Forwarded with TRUE; the runtime class name of ctx is the only parameter type sent.
   */
  public void importData(byte[][] ctx)
    throws SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("importData()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // For a byte[][] argument, getClass().getName() yields "[[B", which selects the target
        // overload. A null ctx throws NullPointerException here, inside the try, and
        // surfaces as JboException.
        method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "importData", new String[] { ctx
          .getClass().getName() }, new Object[] { ctx } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.importData(ctx);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  
  /**
   * The parameter types are the class name of the ctx array followed by three java.lang.String
   * entries, matching the four arguments in order. A null ctx fails at getClass inside the try and
   * is reported as JboException.
   */
  public void importFrom(byte[][] ctx, String sourceType, String sourceLocation, String sourceName)
    throws SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("importFrom()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "importFrom", new String[] {
          ctx.getClass().getName(), "java.lang.String", "java.lang.String", "java.lang.String" }, new Object[] { ctx, sourceType, sourceLocation, sourceName } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.importFrom(ctx, sourceType, sourceLocation, sourceName);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  
  /**
   * Returns true whenever it completes; failures surface only as exceptions. In TIER_CT three
   * forwarded calls delete the remote content, mark it local and clear its update time; the file
   * is then copied into the local BlobDomain's output stream. In TIER_MT the inherited loader does
   * the work.
   */
  public boolean loadDataFromFile(String fileName)
    throws IOException, SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("loadDataFromFile()", "OrdAudioDomain");
    }
    // Notifying here means the nested deleteContent and setLocal calls find m_ownerNotModified
    // already false, so they do not notify the owner a second time.
    domainToBeModified();
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      deleteContent();
      setLocal();
      setUpdateTime(null);
      // If the file cannot be opened, FileNotFoundException is thrown at this point, after the
      // three forwarded calls above have already run.
      FileInputStream fis = new FileInputStream(fileName);
      OrdDomainUtil.fromInputToOutput(fis, this.m_blobDomain.getOutputStream());
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      super.loadDataFromFile(fileName);
    }
    setAttribute();
    return true;
  }
  
  /**
   * Follows the same sequence as loadDataFromFile, but the bytes come from the caller's stream.
   */
  public boolean loadDataFromInputStream(InputStream iStream)
    throws IOException, SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("loadDataFromInputStream()", "OrdAudioDomain");
    }
    domainToBeModified();
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      deleteContent();
      setLocal();
      setUpdateTime(null);
      OrdDomainUtil.fromInputToOutput(iStream, this.m_blobDomain.getOutputStream());
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      super.loadDataFromInputStream(iStream);
    }
    setAttribute();
    return true;
  }
  
  /**
   * A null buf makes ByteArrayInputStream throw NullPointerException in TIER_CT, again after the
   * forwarded delete, setLocal and setUpdateTime calls have run.
   */
  public boolean loadDataFromByteArray(byte[] buf)
    throws IOException, SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("loadDataFromByteArray()", "OrdAudioDomain");
    }
    domainToBeModified();
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      deleteContent();
      setLocal();
      setUpdateTime(null);
      ByteArrayInputStream is = new ByteArrayInputStream(buf);
      OrdDomainUtil.fromInputToOutput(is, this.m_blobDomain.getOutputStream());
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      super.loadDataFromByteArray(buf);
    }
    setAttribute();
    return true;
  }
  
  /**
   * A read call: in TIER_CT it is forwarded with FALSE and the Integer result is unboxed. A null
   * result would throw NullPointerException inside the try and become JboException. In TIER_MT it
   * reads the inherited value without notifying the owner, and with neither tier it returns 0.
   */
  public int getContentLength()
    throws SQLException
  {
    int contentLength = 0;
    if (!this.m_connected) {
      throw new NotConnectedException("getContentLength()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        contentLength = ((Integer)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.FALSE, "getContentLength", new String[0], new Object[0] })).intValue();
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      contentLength = super.getContentLength();
    }
    return contentLength;
  }
  
  /**
   * Same as getContentLength() but also passes ctx; the runtime class name of ctx is sent as the
   * single parameter type.
   */
  public int getContentLength(byte[][] ctx)
    throws SQLException
  {
    int contentLength = 0;
    if (!this.m_connected) {
      throw new NotConnectedException("getContentLength()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        contentLength = ((Integer)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.FALSE, "getContentLength", new String[] { ctx
          .getClass().getName() }, new Object[] { ctx } })).intValue();
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      contentLength = super.getContentLength(ctx);
    }
    return contentLength;
  }
  
  /**
   * The simple attribute setters change the local struct in any tier and skip the connection
   * check. Like clearLocal, they notify the owner before the change and set this instance back
   * afterwards.
   */
  public void setMimeType(String value)
    throws SQLException
  {
    domainToBeModified();
    super.setMimeType(value);
    setAttribute();
  }
  
  public String getMimeType()
    throws SQLException
  {
    return super.getMimeType();
  }
  
  /**
   * Stores the three source parts in the local struct only; unlike getSource, it is never
   * forwarded.
   */
  public void setSource(String srcType, String srcLocation, String srcName)
    throws SQLException
  {
    domainToBeModified();
    super.setSource(srcType, srcLocation, srcName);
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
   * In TIER_CT the combined source string comes from the forwarded call, whereas getSourceType,
   * getSourceLocation and getSourceName read only the local struct.
   */
  public String getSource()
    throws SQLException
  {
    String source = null;
    if (!this.m_connected) {
      throw new NotConnectedException("getSource()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        source = (String)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.FALSE, "getSource", new String[0], new Object[0] });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      source = super.getSource();
    }
    return source;
  }
  
  public String getDescription()
    throws SQLException
  {
    return super.getDescription();
  }
  
  public void setDescription(String description)
    throws SQLException
  {
    domainToBeModified();
    super.setDescription(description);
    setAttribute();
  }
  
  public CLOB getComments()
    throws SQLException
  {
    return super.getComments();
  }
  
  /**
   * Replacing the CLOB does not rebind m_clobDomain. That happens on the next initClobDomain, for
   * example through getCommentsAsClobDomain.
   */
  public void setComments(CLOB comments)
    throws SQLException
  {
    domainToBeModified();
    super.setComments(comments);
    setAttribute();
  }
  
  public String getEncoding()
    throws SQLException
  {
    return super.getEncoding();
  }
  
  public void setEncoding(String encoding)
    throws SQLException
  {
    domainToBeModified();
    super.setEncoding(encoding);
    setAttribute();
  }
  
  public int getNumberOfChannels()
    throws SQLException
  {
    return super.getNumberOfChannels();
  }
  
  public void setNumberOfChannels(int numberOfChannels)
    throws SQLException
  {
    domainToBeModified();
    super.setNumberOfChannels(numberOfChannels);
    setAttribute();
  }
  
  public int getSamplingRate()
    throws SQLException
  {
    return super.getSamplingRate();
  }
  
  public void setSamplingRate(int samplingRate)
    throws SQLException
  {
    domainToBeModified();
    super.setSamplingRate(samplingRate);
    setAttribute();
  }
  
  public int getSampleSize()
    throws SQLException
  {
    return super.getSampleSize();
  }
  
  public void setSampleSize(int sampleSize)
    throws SQLException
  {
    domainToBeModified();
    super.setSampleSize(sampleSize);
    setAttribute();
  }
  
  public String getCompressionType()
    throws SQLException
  {
    return super.getCompressionType();
  }
  
  public void setCompressionType(String compressionType)
    throws SQLException
  {
    domainToBeModified();
    super.setCompressionType(compressionType);
    setAttribute();
  }
  
  public int getAudioDuration()
    throws SQLException
  {
    return super.getAudioDuration();
  }
  
  public void setAudioDuration(int audioDuration)
    throws SQLException
  {
    domainToBeModified();
    super.setAudioDuration(audioDuration);
    setAttribute();
  }
  
  public String getFormat()
    throws SQLException
  {
    return super.getFormat();
  }
  
  public void setFormat(String oraAudioFormat)
    throws SQLException
  {
    domainToBeModified();
    super.setFormat(oraAudioFormat);
    setAttribute();
  }
  
  /**
   * Forwarded with FALSE like the other read calls. With neither tier set it returns false without
   * checking anything.
   */
  public boolean checkProperties(byte[][] ctx)
    throws SQLException
  {
    boolean val = false;
    if (!this.m_connected) {
      throw new NotConnectedException("checkProperties()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        val = ((Boolean)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.FALSE, "checkProperties", new String[] { ctx
          .getClass().getName() }, new Object[] { ctx } })).booleanValue();
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      val = super.checkProperties(ctx);
    }
    return val;
  }
  
  /**
   * Uses a fresh 1-by-64 ctx buffer and setComments false.
   */
  public void setProperties()
    throws SQLException
  {
    setProperties(new byte[1][64], false);
  }
  
  public void setProperties(byte[][] ctx)
    throws SQLException
  {
    setProperties(ctx, false);
  }
  
  /**
   * The parameter types are the class name of ctx and the primitive name boolean, while
   * setComments itself travels boxed as a Boolean in the argument array.
   */
  public void setProperties(byte[][] ctx, boolean setComments)
    throws SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("setProperties()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "setProperties", new String[] { ctx
          .getClass().getName(), "boolean" }, new Object[] { ctx, 
          new Boolean(setComments) } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.setProperties(ctx, setComments);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  
  /**
   * Does nothing in any tier, so the stored length changes only through the content operations.
   */
  public void setContentLength(int contentLength)
    throws SQLException
  {}
  
  /**
   * newLength travels boxed as an Integer under the type name int. The returned Integer is unboxed
   * into the trim status; with neither tier set the status is 0.
   */
  public int trimSource(byte[][] ctx, int newLength)
    throws SQLException
  {
    int trimStatus = 0;
    if (!this.m_connected) {
      throw new NotConnectedException("trimSource()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        trimStatus = ((Integer)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "trimSource", new String[] { ctx
          .getClass().getName(), "int" }, new Object[] { ctx, 
          new Integer(newLength) } })).intValue();
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      trimStatus = super.trimSource(ctx, newLength);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return trimStatus;
  }
  
  /**
   * The parameter list is built from the runtime class names of both arrays, byte[] and then
   * byte[][]. A null userArg or ctx therefore fails inside the try and surfaces as JboException.
   */
  public int openSource(byte[] userArg, byte[][] ctx)
    throws SQLException
  {
    int sourceID = 0;
    if (!this.m_connected) {
      throw new NotConnectedException("openSource()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        sourceID = ((Integer)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "openSource", new String[] { userArg
          .getClass().getName(), ctx.getClass().getName() }, new Object[] { userArg, ctx } })).intValue();
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      sourceID = super.openSource(userArg, ctx);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return sourceID;
  }
  
  /**
   * Treated as a change: TIER_MT notifies the owner and rebinds the wrappers even though the call
   * only closes the source.
   */
  public int closeSource(byte[][] ctx)
    throws SQLException
  {
    int status = 0;
    if (!this.m_connected) {
      throw new NotConnectedException("closeSource()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        status = ((Integer)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "closeSource", new String[] { ctx
          .getClass().getName() }, new Object[] { ctx } })).intValue();
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      status = super.closeSource(ctx);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return status;
  }
  
  /**
   * The parameter types are the class name of ctx, two java.lang.String entries and the class name
   * of result. A null result fails at getClass before any call is made, and a non-byte[] return
   * value becomes JboException through the cast.
   */
  public byte[] processSourceCommand(byte[][] ctx, String command, String value, byte[][] result)
    throws SQLException
  {
    byte[] retSourceCommand = null;
    if (!this.m_connected) {
      throw new NotConnectedException("processSourceCommand()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        retSourceCommand = (byte[])method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "processSourceCommand", new String[] {
          ctx.getClass().getName(), "java.lang.String", "java.lang.String", result.getClass().getName() }, new Object[] { ctx, command, value, result } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      retSourceCommand = super.processSourceCommand(ctx, command, value, result);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return retSourceCommand;
  }
  
  /**
   * Uses the same call shape and error mapping as processSourceCommand, with processAudioCommand
   * as the target.
   */
  public byte[] processAudioCommand(byte[][] ctx, String command, String value, byte[][] result)
    throws SQLException
  {
    byte[] retAudioCommand = null;
    if (!this.m_connected) {
      throw new NotConnectedException("processAudioCommand()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        retAudioCommand = (byte[])method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "processAudioCommand", new String[] {
          ctx.getClass().getName(), "java.lang.String", "java.lang.String", result.getClass().getName() }, new Object[] { ctx, command, value, result } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      retAudioCommand = super.processAudioCommand(ctx, command, value, result);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return retAudioCommand;
  }
  
  /**
   * Unlike the other simple setters, the update time is forwarded in TIER_CT. The type name is
   * spelled out because updateTime may be null and then could not supply getClass, and
   * loadDataFromFile passes exactly that null.
   */
  public void setUpdateTime(Timestamp updateTime)
    throws SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("setUpdateTime()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "setUpdateTime", new String[] { "java.sql.Timestamp" }, new Object[] { updateTime } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.setUpdateTime(updateTime);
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
   * A read call forwarded with FALSE. In TIER_MT it returns the inherited value directly and does
   * not notify the owner.
   */
  public String getAttribute(byte[][] ctx, String attribute)
    throws SQLException
  {
    String retAttribute = null;
    if (!this.m_connected) {
      throw new NotConnectedException("getAttribute()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        retAttribute = (String)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.FALSE, "getAttribute", new String[] {
          ctx.getClass().getName(), "java.lang.String" }, new Object[] { ctx, attribute } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      retAttribute = super.getAttribute(ctx, attribute);
    }
    return retAttribute;
  }
  
  /**
   * Allowed only in TIER_MT, like getContentInLob below; any other tier throws WrongTierException
   * before the inherited call.
   */
  public CLOB getAllAttributes(byte[][] ctx)
    throws SQLException
  {
    if (this.m_tier != OrdDomainUtil.TIER_MT) {
      throw new WrongTierException("OrdAudioDomain.getAllAttributes()", "Client Tier");
    }
    return super.getAllAttributes(ctx);
  }
  
  public BLOB getContentInLob(byte[][] ctx, String[] mimeType, String[] format)
    throws SQLException
  {
    if (this.m_tier != OrdDomainUtil.TIER_MT) {
      throw new WrongTierException("OrdAudioDomain.getContentInLob()", "Client Tier");
    }
    return super.getContentInLob(ctx, mimeType, format);
  }
  
  /**
   * All seven type names are listed because the int arguments must be boxed as Integer for invoke
   * while the target declares primitive int. The names must stay in the same order as the argument
   * array.
   */
  public void setKnownAttributes(String format, String encoding, int numberOfChannels, int samplingRate, int sampleSize, String compressionType, int audioDuration)
    throws SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("setKnowAttributes()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "setKnownAttributes", new String[] {
          "java.lang.String", "java.lang.String", "int", "int", "int", "java.lang.String", "int" }, 
          new Object[] { format, encoding, new Integer(numberOfChannels), 
          new Integer(samplingRate), 
          new Integer(sampleSize), compressionType, 
          new Integer(audioDuration) } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.setKnownAttributes(format, encoding, numberOfChannels, samplingRate, sampleSize, compressionType, audioDuration);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  
  /**
   * In TIER_CT the class name of obuf is sent as the fourth parameter type and the Integer result
   * is the amount read. Even this read path notifies the owner and rebinds the wrappers in
   * TIER_MT.
   */
  public int readFromSource(byte[][] ctx, int readOffset, int maxReadAmount, byte[][] obuf)
    throws SQLException
  {
    int amountRead = 0;
    if (!this.m_connected) {
      throw new NotConnectedException("readFromSource()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        amountRead = ((Integer)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "readFromSource", new String[] {
          ctx.getClass().getName(), "int", "int", obuf.getClass().getName() }, new Object[] { ctx, 
          new Integer(readOffset), 
          new Integer(maxReadAmount), obuf } })).intValue();
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      amountRead = super.readFromSource(ctx, readOffset, maxReadAmount, obuf);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return amountRead;
  }
  
  /**
   * inputbuf is a byte[], so its class name in the type list differs from the byte[][] name sent
   * for ctx.
   */
  public int writeToSource(byte[][] ctx, int writeOffset, int writeAmount, byte[] inputbuf)
    throws SQLException
  {
    int amountWritten = 0;
    if (!this.m_connected) {
      throw new NotConnectedException("writeToSource()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        amountWritten = ((Integer)method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "writeToSource", new String[] {
          ctx.getClass().getName(), "int", "int", inputbuf.getClass().getName() }, new Object[] { ctx, 
          new Integer(writeOffset), 
          new Integer(writeAmount), inputbuf } })).intValue();
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      amountWritten = super.writeToSource(ctx, writeOffset, writeAmount, inputbuf);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
    return amountWritten;
  }
  
  /**
   * Forwarded with TRUE. TIER_MT treats the export as a change: the owner is notified and the
   * wrappers are rebound.
   */
  public void export(byte[][] ctx, String sourceType, String sourceLocation, String sourceName)
    throws SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("export()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "export", new String[] { ctx
          .getClass().getName(), "java.lang.String", "java.lang.String", "java.lang.String" }, new Object[] { ctx, sourceType, sourceLocation, sourceName } });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.export(ctx, sourceType, sourceLocation, sourceName);
      adjustLobDomainsAfterInvoker();
      setAttribute();
    }
  }
  
  /**
   * In TIER_CT the local BlobDomain is handed to OrdDomainUtil.getDataInFile instead of forwarding
   * the call, and true is returned; TIER_MT returns the inherited result. With neither tier
   * nothing is written and true is still returned.
   */
  public boolean getDataInFile(String fileName)
    throws IOException, SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("getDataInFile()", "OrdAudioDomain");
    }
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      OrdDomainUtil.getDataInFile(fileName, getContentAsBlobDomain());
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      return super.getDataInFile(fileName);
    }
    return true;
  }
  
  /**
   * TIER_CT streams from the BlobDomain that getContentAsBlobDomain has just rebound. With neither
   * tier the method returns null.
   */
  public InputStream getDataInStream()
    throws SQLException
  {
    InputStream inStream = null;
    if (!this.m_connected) {
      throw new NotConnectedException("getDataInStream()", "OrdAudioDomain");
    }
    if (this.m_tier == OrdDomainUtil.TIER_CT) {
      inStream = getContentAsBlobDomain().getInputStream();
    } else if (this.m_tier == OrdDomainUtil.TIER_MT) {
      inStream = super.getDataInStream();
    }
    return inStream;
  }
  
  /**
   * Reads the whole content into a single array, from the local BlobDomain in TIER_CT or through
   * the inherited code in TIER_MT.
   */
  public byte[] getDataInByteArray()
    throws OutOfMemoryError, IOException, SQLException
  {
    byte[] retBuffer = null;
    if (!this.m_connected) {
      throw new NotConnectedException("getDataInByteArray()", "OrdAudioDomain");
    }
    if (this.m_tier == OrdDomainUtil.TIER_CT) {
      retBuffer = getContentAsBlobDomain().toByteArray();
    } else if (this.m_tier == OrdDomainUtil.TIER_MT) {
      retBuffer = super.getDataInByteArray();
    }
    return retBuffer;
  }
  
  /**
   * Rebinds the wrapper to the struct's current BLOB before returning it. A null or empty BLOB
   * leaves the wrapper's earlier binding and cached data in place.
   */
  public BlobDomain getContentAsBlobDomain()
    throws SQLException
  {
    initBlobDomain();
    return this.m_blobDomain;
  }
  
  /**
   * In TIER_MT each call replaces the field with a new BFileDomain wrapping getBFILE. In TIER_CT
   * the forwarded call is made and the field held here is returned.
   */
  public BFileDomain getBFileDomain()
    throws SQLException
  {
    if (!this.m_connected) {
      throw new NotConnectedException("getBFileDomain()", "OrdAudioDomain");
    }
    Method method;
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      method = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        method.invoke(this.m_transaction, new Object[] { OrdDomainUtil.getOwnerRow(this), getRemoteIdString(), Boolean.TRUE, "getBFileDomain", new String[0], new Object[0] });
      }
      catch (InvocationTargetException e)
      {
        try
        {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
          if (sqle != null) {
            throw sqle;
          }
          throw new JboException(e);
        }
        catch (SQLException se)
        {
          throw se;
        }
        catch (JboException jboe)
        {
          throw jboe;
        }
        catch (Exception ex)
        {
          throw new JboException(e);
        }
      }
      catch (Exception e)
      {
        throw new JboException(e);
      }
    }
    else if (this.m_tier == OrdDomainUtil.TIER_MT)
    {
      this.m_bfileDomain = new BFileDomain(getBFILE());
      adjustLobDomainsAfterInvoker();
    }
    return this.m_bfileDomain;
  }
  
  /**
   * Applies the same rebind-then-return step as getContentAsBlobDomain, but to the comments CLOB.
   */
  public ClobDomain getCommentsAsClobDomain()
    throws SQLException
  {
    initClobDomain();
    return this.m_clobDomain;
  }
  
  /**
   * A non-null source notifies the owner, is stored, swaps the post listener (TIER_CT only), is
   * set back on the owner and is bound to the transaction. A null source clears the field and
   * drops any registered listener without notifying the owner, so clearing alone does not mark the
   * row changed.
   */
  public void setContentSource(OrdContentSource contentSource)
  {
    if (contentSource != null)
    {
      domainToBeModified();
      this.m_contentSource = contentSource;
      addPostListener();
      setAttribute();
      OrdDomainUtil.bindToTransaction(this, this.m_transaction);
    }
    else
    {
      this.m_contentSource = null;
      if ((this.m_tier == OrdDomainUtil.TIER_CT) && (this.m_lastPostListener != null)) {
        OrdDomainUtil.removeOrdPostListener(this.m_transaction, this.m_lastPostListener);
      }
      this.m_lastPostListener = null;
    }
  }
  
  public OrdContentSource getContentSource()
  {
    return this.m_contentSource;
  }
  
  /**
   * The replacement listener is obtained before the old one is removed, and the field is updated
   * before registration, so through these paths at most one listener from this instance is
   * registered. Outside TIER_CT nothing is registered; adjustDeferredLoadingSource adds the
   * listener once setContext sets the tier.
   */
  private void addPostListener()
  {
    if (this.m_tier == OrdDomainUtil.TIER_CT)
    {
      Object newListener = OrdDomainUtil.getOrdPostListener(this.m_transaction, this);
      if (this.m_lastPostListener != null) {
        OrdDomainUtil.removeOrdPostListener(this.m_transaction, this.m_lastPostListener);
      }
      this.m_lastPostListener = newListener;
      OrdDomainUtil.addOrdPostListener(this.m_transaction, newListener);
    }
  }
  
  /**
   * Factory method called on the shared instance. A null datum yields null; otherwise a new
   * instance is built around the STRUCT, its connection and a context. The wrappers are bound to
   * any non-empty LOBs, and the result is put in TIER_MT. _sqlType and _factory are read from the
   * factory instance itself.
   */
  public CustomDatum create(Datum d, int sqlType)
    throws SQLException
  {
    if (d == null) {
      return null;
    }
    OrdAudioDomain domain = new OrdAudioDomain();
    domain._struct = new MutableStruct((STRUCT)d, _sqlType, _factory);
    domain._ctx = new OrdAudioBase._Ctx(((STRUCT)d).getConnection());
    domain.conn = ((OracleConnection)domain._ctx.getConnection());
    domain.initBlobDomain();
    domain.initClobDomain();
    domain.initBFileDomain();
    domain.m_tier = OrdDomainUtil.TIER_MT;
    // The instance is marked connected only when the struct yields a connection; otherwise every
    // forwarding method will throw NotConnectedException.
    if (domain.conn != null) {
      domain.m_connected = true;
    }
    return domain;
  }
  
  public static XMLDomainFactory getXMLDomainFactory(Class domainClass)
  {
    return OrdDomainUtil.getXMLDomainFactory(domainClass);
  }
  
  /**
   * The XML methods delegate to OrdDomainUtil and all use the element tag from getXMLElementTag,
   * which subclasses can override.
   */
  public Node getXMLContentNode(Document doc)
  {
    return OrdDomainUtil.getXMLContentNode(doc, this, getXMLElementTag());
  }
  
  protected String getXMLElementTag()
  {
    return "OrdAudioDomain";
  }
  
  public String printXMLDefinition(Hashtable alreadyDefinedElements, PrintWriter out, boolean printAllElementDefs)
  {
    return OrdDomainUtil.printXMLDefinition(alreadyDefinedElements, out, printAllElementDefs, getXMLElementTag());
  }
  
  /**
   * Child wrapper domains report their changes through this method, which feeds the private
   * notify-once logic.
   */
  public void domainToBeModified(DomainInterface domain)
  {
    domainToBeModified();
  }
  
  /**
   * Indices 0, 1 and 2 match those that setContext assigns to the BLOB, CLOB and BFILE wrappers;
   * any other index, such as 3 or -1, yields null.
   */
  public Object getAttribute(int attributeIndex)
  {
    switch (attributeIndex)
    {
    case 0: 
      return this.m_blobDomain;
    case 1: 
      return this.m_clobDomain;
    case 2: 
      return this.m_bfileDomain;
    }
    return null;
  }
  
  /**
   * The remaining AttributeList members throw MethodNotImplementedException, so reading by index
   * is the only attribute access supported.
   */
  public Object getAttribute(String attributeName)
  {
    throw new MethodNotImplementedException("getAttribute(String)", "OrdAudioDomain");
  }
  
  public void setAttribute(int attributeIndex, Object object)
  {
    throw new MethodNotImplementedException("setAttribute(int, Object)", "OrdAudioDomain");
  }
  
  public void setAttribute(String attributeName, Object value)
  {
    throw new MethodNotImplementedException("setAttribute(String, Object)", "OrdAudioDomain");
  }
  
  public int getAttributeCount()
  {
    throw new MethodNotImplementedException("getAttributeCount()", "OrdAudioDomain");
  }
  
  public int getAttributeIndexOf(String attributeName)
  {
    throw new MethodNotImplementedException("getAttributeIndexOf(String)", "OrdAudioDomain");
  }
  
  /**
   * Reconciles this instance with one received from the other side. With a transaction, the
   * client's state is copied over, this instance becomes connected and starts a new notification
   * cycle, the BLOB and CLOB wrappers are synced, and a new empty BFileDomain replaces the old
   * one. A null client does nothing; a client that is not an OrdAudioDomain throws
   * ClassCastException.
   */
  public void syncServerLob(LobInterface client)
  {
    if (client != null) {
      try
      {
        if (this.m_transaction != null)
        {
          OrdAudioDomain clientDomain = (OrdAudioDomain)client;
          copyObject(clientDomain);
          this.m_connected = true;
          this.m_ownerNotModified = true;
          this.m_blobDomain.syncServerLob(clientDomain.m_blobDomain);
          this.m_clobDomain.syncServerLob(clientDomain.m_clobDomain);
          this.m_bfileDomain = new BFileDomain();
        }
        else
        {
          OrdAudioDomain clientDomain = (OrdAudioDomain)client;
          // Locators are copied only when connected and either reuse is flagged or the local
          // BlobDomain holds edits. Owner, connection and context are taken over in every case.
          if ((this.m_connected) && ((this.m_reuseLobs) || (this.m_blobDomain.isCacheDataModified())))
          {
            super.setContent(clientDomain.getContent());
            this.m_blobDomain.syncServerLob(clientDomain.m_blobDomain);
            super.setComments(clientDomain.getComments());
            this.m_clobDomain.syncServerLob(clientDomain.m_clobDomain);
            this.m_bfileDomain.syncServerLob(clientDomain.m_bfileDomain);
          }
          this.m_owner = clientDomain.m_owner;
          this.conn = clientDomain.conn;
          this._ctx = clientDomain._ctx;
        }
      }
      catch (SQLException e)
      {
        throw new JboException(e);
      }
    }
  }
  
  /**
   * Takes over the server's state while keeping this instance's own content and comments locators,
   * then syncs each wrapper or drops it when the server has none. The BFileDomain is never synced
   * here; it is only cleared when the server's is null.
   */
  public void syncClientLob(LobInterface server)
  {
    if (server != null) {
      try
      {
        OrdAudioDomain serverDomain = (OrdAudioDomain)server;
        
        syncWithArrivingOne(serverDomain);
        if (serverDomain.m_blobDomain != null)
        {
          initBlobDomain();
          this.m_blobDomain.syncClientLob(serverDomain.m_blobDomain);
        }
        else
        {
          this.m_blobDomain = null;
        }
        if (serverDomain.m_clobDomain != null)
        {
          initClobDomain();
          this.m_clobDomain.syncClientLob(serverDomain.m_clobDomain);
        }
        else
        {
          this.m_clobDomain = null;
        }
        if (serverDomain.m_bfileDomain == null) {
          this.m_bfileDomain = null;
        }
      }
      catch (SQLException e)
      {
        throw new JboException(e);
      }
    }
  }
  
  /**
   * A pending content source takes precedence over the BLOB; its int length is widened to long.
   */
  public long getSize()
  {
    int fileSize = 0;
    if (this.m_contentSource != null) {
      try
      {
        fileSize = this.m_contentSource.getContentLength();
        return fileSize;
      }
      catch (IOException e)
      {
        throw new JboException(e);
      }
    }
    // Without a staged source, the BlobDomain is first rebound to the current BLOB. Both
    // IOException and SQLException surface as JboException because getSize declares no checked
    // exceptions.
    try
    {
      initBlobDomain();
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
    return this.m_blobDomain.getSize();
  }
  
  /**
   * Computed on first use and reused by every forwarded call afterwards, so the id stays fixed for
   * the life of this instance.
   */
  public String getRemoteIdString()
  {
    if (this.m_indexString == null) {
      this.m_indexString = OrdDomainUtil.getRemoteIdString(this);
    }
    return this.m_indexString;
  }
  
  /**
   * The single-argument save does nothing; loading happens in the two-argument overload.
   */
  public void saveToDatabase(Transaction t) throws SQLException {}
  
  public void saveToDatabase(Transaction t, Object arriving)
    throws IOException, SQLException
  {
    // Edits cached in the BlobDomain are turned into a byte-array content source, so they follow
    // the same load path as a file or upload source.
    if (this.m_blobDomain.isCacheDataModified())
    {
      byte[] editedBuf = this.m_blobDomain.getStorageByteArray();
      setContentSource(new OrdByteArraySource(editedBuf));
    }
    if (this.m_contentSource != null)
    {
      // arriving must be an OrdAudioDomain and its m_owner an EntityImpl, or a ClassCastException
      // follows. This instance takes over arriving's state, switches to tier 2 and connected,
      // then loads content and properties.
      OrdAudioDomain arrivingDomain = (OrdAudioDomain)arriving;
      
      copyObject(arrivingDomain);
      this.m_owner = arrivingDomain.m_owner;
      this.m_ownerAttrIndex = arrivingDomain.m_ownerAttrIndex;
      this.m_connected = true;
      this.m_tier = OrdDomainUtil.TIER_MT;
      initBlobDomain();
      // Loading and property extraction run only after the tier, connection and BLOB binding are
      // set, because OrdDomainUtil works on this instance as it stands.
      OrdDomainUtil.loadAndSetProperties(this);
      ((EntityImpl)this.m_owner).setAttribute(this.m_ownerAttrIndex, this);
      // Reset after the owner has been given the loaded value, so the next change notifies the
      // owner again. The CLOB is then bound and the row is updated.
      this.m_ownerNotModified = true;
      initClobDomain();
      OrdDomainUtil.updateRow(this.m_owner);
    }
  }
  
  /**
   * Before DML, a row with pending content or no BLOB at all gets a fresh empty BLOB created for
   * the given context.
   */
  public void prepareForDML(Object context)
  {
    // A null read from isBlobNull also triggers this, so a row whose BLOB is missing gets an empty
    // one before DML.
    if ((this.m_contentSource != null) || (isBlobNull())) {
      try
      {
        super.setContent(BlobDomain.createEmptyBLOB(context));
      }
      catch (SQLException e)
      {
        throw new JboException(e);
      }
    }
  }
  
  /**
   * Loads nothing; it only rejects any tier other than TIER_MT.
   */
  public void loadFromDatabase(Transaction t)
    throws Exception
  {
    if (this.m_tier != OrdDomainUtil.TIER_MT) {
      throw new WrongTierException("OrdAudioDomain.loadFromDatabase()", "Client Tier");
    }
  }
  
  public DomainOwnerInterface getOwner()
  {
    return this.m_owner;
  }
  
  public int getOwnerAttributeIndex()
  {
    return this.m_ownerAttrIndex;
  }
  
  /**
   * The domain itself is returned as its data value.
   */
  public Object getData()
  {
    return this;
  }
  
  /**
   * Configures owner, tier and transaction from the framework's context map. Key "0" holds the
   * owner attribute index, and an absent key keeps the current one. Any value under key "3", or a
   * transaction that is an ApplicationModule, selects TIER_CT; otherwise TIER_MT. A context that
   * is not a HashMap, or an index that is not an Integer, throws ClassCastException.
   */
  public void setContext(DomainOwnerInterface owner, Transaction t, Object context)
  {
    this.m_owner = owner;
    HashMap m = (HashMap)context;
    Integer oai = (Integer)m.get("0");
    this.m_ownerAttrIndex = (oai != null ? oai.intValue() : this.m_ownerAttrIndex);
    this.m_tier = OrdDomainUtil.TIER_MT;
    if (m.get("3") != null) {
      this.m_tier = OrdDomainUtil.TIER_CT;
    }
    if ((t instanceof ApplicationModule)) {
      this.m_tier = OrdDomainUtil.TIER_CT;
    }
    this.m_transaction = t;
    // A cloned map goes to each wrapper, with key "0" set to 0, 1 and 2 in turn. These are the
    // indices that getAttribute(int) answers for.
    HashMap childContext = (HashMap)((HashMap)context).clone();
    childContext.put("0", new Integer(0));
    this.m_blobDomain.setContext(this, t, childContext);
    childContext.put("0", new Integer(1));
    this.m_clobDomain.setContext(this, t, childContext);
    childContext.put("0", new Integer(2));
    this.m_bfileDomain.setContext(this, t, childContext);
    // Runs once the tier and transaction are known, which is the first point at which a source
    // staged by a constructor can get its post listener.
    adjustDeferredLoadingSource();
    OrdDomainUtil.bindToTransaction(this, this.m_transaction);
  }
  
  private void adjustDeferredLoadingSource()
  {
    // All four conditions must hold. The m_lastPostListener check keeps a listener already
    // registered by setContentSource from being replaced on a later setContext.
    if ((this.m_tier == OrdDomainUtil.TIER_CT) && (this.m_owner != null) && (this.m_lastPostListener == null) && (this.m_contentSource != null)) {
      addPostListener();
    }
  }
  
  /**
   * Writes the fields in a fixed order that readObject reads back one for one, so any change must
   * be made in both methods. The tier, owner, transaction, content source and remote id are not
   * written.
   */
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    try
    {
      out.writeInt(this.m_ownerAttrIndex);
      out.writeBoolean(this.m_ownerNotModified);
      out.writeBoolean(this.m_connected);
      out.writeObject(this.m_bfileDomain);
      // Sending from TIER_MT sets m_reuseLobs on this instance as well as in the stream; the
      // receiver then copies locators in syncServerLob.
      if (this.m_tier == OrdDomainUtil.TIER_MT) {
        this.m_reuseLobs = true;
      }
      out.writeBoolean(this.m_reuseLobs);
      out.writeObject(this.m_blobDomain);
      out.writeObject(this.m_clobDomain);
      
      out.writeObject(getDescription());
      out.writeObject(getFormat());
      out.writeObject(getMimeType());
      out.writeObject(getEncoding());
      // The numeric properties are written as objects through the underscore getters and read back
      // as Integer by readObject.
      out.writeObject(get_NumberOfChannels());
      out.writeObject(get_SamplingRate());
      out.writeObject(get_SampleSize());
      out.writeObject(getCompressionType());
      out.writeObject(get_AudioDuration());
      out.writeObject(getSourceType());
      out.writeObject(getSourceLocation());
      out.writeObject(getSourceName());
      
      out.writeObject(getUpdateTime());
      // The local flag is written last and read last.
      if (isLocal()) {
        out.writeBoolean(true);
      } else {
        out.writeBoolean(false);
      }
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
  }
  
  /**
   * A fresh source object is installed first because the source parts, update time and local flag
   * restored below are stored on it. Values go through super setters and setLocalUpdateTime, which
   * skip the owner notification and the connection check that the public setters and setUpdateTime
   * apply.
   */
  private void readObject(ObjectInputStream in)
    throws ClassNotFoundException, IOException
  {
    try
    {
      setSourceObject(new OrdSource());
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
    try
    {
      this.m_ownerAttrIndex = in.readInt();
      this.m_ownerNotModified = in.readBoolean();
      this.m_connected = in.readBoolean();
      // The casts must match the types writeObject wrote; a stream written in another order throws
      // ClassCastException here.
      this.m_bfileDomain = ((BFileDomain)in.readObject());
      this.m_reuseLobs = in.readBoolean();
      this.m_blobDomain = ((BlobDomain)in.readObject());
      this.m_clobDomain = ((ClobDomain)in.readObject());
      
      super.setDescription((String)in.readObject());
      super.setFormat((String)in.readObject());
      super.setMimeType((String)in.readObject());
      super.setEncoding((String)in.readObject());
      set_NumberOfChannels((Integer)in.readObject());
      set_SamplingRate((Integer)in.readObject());
      set_SampleSize((Integer)in.readObject());
      super.setCompressionType((String)in.readObject());
      set_AudioDuration((Integer)in.readObject());
      super.setSource((String)in.readObject(), (String)in.readObject(), 
        (String)in.readObject());
      
      setLocalUpdateTime((Timestamp)in.readObject());
      if (in.readBoolean()) {
        super.setLocal();
      } else {
        super.clearLocal();
      }
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
  }
  
  /**
   * Notifies the owner once; later changes skip notification until m_ownerNotModified is set true
   * again. Without an owner nothing happens and the flag stays true.
   */
  private void domainToBeModified()
  {
    if ((this.m_owner != null) && (this.m_ownerNotModified))
    {
      this.m_owner.domainToBeModified(this);
      this.m_ownerNotModified = false;
    }
  }
  
  /**
   * Casts the owner to AttributeList and stores this instance at m_ownerAttrIndex, so an owner
   * that does not implement AttributeList throws ClassCastException.
   */
  private void setAttribute()
  {
    if (this.m_owner != null) {
      ((AttributeList)this.m_owner).setAttribute(this.m_ownerAttrIndex, this);
    }
  }
  
  /**
   * Rebinds the BLOB and CLOB wrappers after an inherited call changes the struct; the BFILE
   * wrapper is left untouched.
   */
  private void adjustLobDomainsAfterInvoker()
    throws SQLException
  {
    initBlobDomain();
    initClobDomain();
  }
  
  /**
   * Creates the wrapper if it is missing, then binds it to the struct's BLOB only when that
   * locator is non-null and non-empty. The empty_lob set by the constructor therefore never
   * replaces the wrapper's state.
   */
  private void initBlobDomain()
    throws SQLException
  {
    if (this.m_blobDomain == null) {
      this.m_blobDomain = new BlobDomain();
    }
    BLOB oraBLOB = getContent();
    if ((oraBLOB != null) && (!oraBLOB.isEmptyLob())) {
      this.m_blobDomain.useBLOB(oraBLOB);
    }
  }
  
  private DomainOwnerInterface getOwnerRow()
  {
    return OrdDomainUtil.getOwnerRow(this);
  }
  
  /**
   * Only makes sure the wrapper exists; unlike the BLOB and CLOB versions, it does not bind to the
   * struct's BFILE.
   */
  private void initBFileDomain()
    throws SQLException
  {
    if (this.m_bfileDomain == null) {
      this.m_bfileDomain = new BFileDomain();
    }
  }
  
  /**
   * Same steps as initBlobDomain for the comments CLOB: create if missing, bind only to a
   * non-empty locator.
   */
  private void initClobDomain()
    throws SQLException
  {
    if (this.m_clobDomain == null) {
      this.m_clobDomain = new ClobDomain();
    }
    CLOB oraCLOB = getComments();
    if ((oraCLOB != null) && (!oraCLOB.isEmptyLob())) {
      this.m_clobDomain.useCLOB(oraCLOB);
    }
  }
  
  /**
   * A read failure counts as not null, so prepareForDML then leaves the BLOB alone unless a
   * content source is staged.
   */
  private boolean isBlobNull()
  {
    boolean blobNull = false;
    try
    {
      blobNull = getContentReadOnly() == null;
    }
    catch (SQLException ignored) {}
    return blobNull;
  }
  
  /**
   * Sets the timestamp directly on the source object, re-assigning that object to the struct
   * first. It skips the connection check and the forwarding that setUpdateTime applies.
   */
  private void setLocalUpdateTime(Timestamp updateTime)
    throws SQLException
  {
    set_Source(get_Source());
    get_Source().setUpdatetime(updateTime);
  }
  
  /**
   * Takes m_ownerAttrIndex, m_ownerNotModified, m_connected and m_reuseLobs from newInstance, then
   * copies its struct state.
   */
  private void syncWithArrivingOne(OrdAudioDomain newInstance)
    throws SQLException
  {
    this.m_ownerAttrIndex = newInstance.m_ownerAttrIndex;
    this.m_ownerNotModified = newInstance.m_ownerNotModified;
    this.m_connected = newInstance.m_connected;
    this.m_reuseLobs = newInstance.m_reuseLobs;
    // The current content and comments locators are saved before copyObject and put back
    // afterwards, so this instance keeps its own LOBs.
    BLOB contentLob = getContentReadOnly();
    CLOB commentsLob = getComments();
    copyObject(newInstance);
    super.setContent(contentLob);
    super.setComments(commentsLob);
  }
  
  public boolean isConnected()
  {
    return this.m_connected;
  }
  
  public int getTierInfo()
  {
    return this.m_tier;
  }
  
  /**
   * Unregisters this instance from the transaction's state events if a transaction is set; with
   * none set, nothing happens.
   */
  public void removeListenerFromTransaction()
  {
    if (this.m_transaction != null) {
      this.m_transaction.removeTransactionStateListener(this);
    }
  }
  
  /**
   * Commit and rollback both release the staged upload file through OrdDomainUtil.
   */
  public void doneCommit(TransactionStateEvent transactionStateEvent)
  {
    OrdDomainUtil.releaseOrdHttpUploadFile(this);
  }
  
  public void doneRollback(TransactionStateEvent transactionStateEvent)
  {
    OrdDomainUtil.releaseOrdHttpUploadFile(this);
  }
}
