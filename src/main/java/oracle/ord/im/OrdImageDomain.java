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
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Media domain that wraps OrdImage so it can be held as an attribute of a business-component row.
 * Behaviour depends on m_tier. On the client tier (1), content operations are forwarded as named
 * calls through the transaction's invoke method. On the server tier (2), they run on the
 * superclass, then the BLOB domain is rebound and the domain is pushed back into its owner row.
 * With tier 0, the tier-dependent branches do nothing.
 */
public class OrdImageDomain extends OrdImage implements 
  OrdDomainIOInterface, OrdDomainState, AttributeList,
  LobInterface, DomainOwnerInterface, XMLDomainInterface, Serializable, TransactionStateListener
{
    // Tier the domain lives on: 1 = client tier, 2 = server tier, 0 = not yet known.
    private int            m_tier         = OrdDomainUtil.TIER_UNKNOWN;
    
    /**
     * Set true by create() when a connection exists, and by saveToDatabase, syncServerLob and
     * readObject. Every operation that guards on it throws NotConnectedException while it is
     * false.
     */
    private boolean        m_connected    = false; 

    /**
     * Exposed as attribute index 0, both by getAttribute and by the context that setContext hands
     * to this sub-domain.
     */
    private BlobDomain  m_blobDomain   = null;
    /**
     * Exposed as attribute index 1, matching the index given to it in setContext.
     */
    private BFileDomain m_bfileDomain  = null;
    
    private DomainOwnerInterface m_owner    = null;
    /**
     * Stays -1 until setContext, saveToDatabase, a sync or deserialization assigns it.
     * setAttribute() writes to this slot of the owner.
     */
    private int                  m_ownerAttrIndex = -1;
    
    /**
     * Computed lazily by getRemoteIdString and never reset. writeObject does not write it, so a
     * deserialized copy computes it again.
     */
    private String m_indexString = null;

    // Used to know if the owner is already notified.
    private boolean        m_ownerNotModified = true;
    
    private Transaction    m_transaction;
    
    /**
     * Only set on the client tier. At most one listener is registered per domain at a time.
     */
    private Object m_lastPostListener = null;    // listener that perform the deferred loading
    
    /**
     * Pending content that has not yet reached the database. While it is set, getSize reports its
     * length and prepareForDML gives the row a fresh empty BLOB.
     */
    private OrdContentSource m_contentSource = null;
    
    // reuse data when it is not modified
    private boolean m_reuseLobs = false;
    
    /**
     * Shared instance returned by both factory getters. create() always builds a new instance, so
     * this one never gets an owner or connection.
     */
    private final static OrdImageDomain s_ordImageDomainFactory = new OrdImageDomain();

    /**
     * Only the fields written by writeObject travel. Its write order and readObject's read order
     * must stay in step with each other.
     */
    private static final long serialVersionUID = 7411240566246889784L;
    
    /**
     * This is the default constructor which is used when a new object is created.
     */
    public OrdImageDomain()
    {
      super();
       initConstructor();
    }

    /**
     * Creates a new domain whose content is loaded from the byte array.
     */
    public OrdImageDomain(byte[] data)
    {
        super();
        initConstructor();
        // The owner is still null and the tier is 0 here, so setContentSource neither notifies an
        // owner nor registers a post listener. adjustDeferredLoadingSource registers the listener
        // once setContext makes this a client-tier domain.
        setContentSource(new OrdByteArraySource(data));
    }
    
    /**
     * This is used for setting the filename from which we should load content
     * @param filename
     */
    public OrdImageDomain(String filename)
    {
        super();
        initConstructor();
        setContentSource(new OrdFileSource(filename));
    }

    /**
     * This is used for setting the uploaded file from which we should load content
     * @param file
     */
    public OrdImageDomain(OrdHttpUploadFile file)
    {
        super();
        initConstructor();
        setContentSource(new OrdHttpUploadFileSource(file));
    }
        
    private void initConstructor()
    {
        try
        {
            // Every instance starts with a source object and an empty BLOB locator. Accessors and
            // initBlobDomain therefore have something to read before any database content exists.
            setSourceObject(new OrdSource());
            setContent(BLOB.empty_lob());
            
            m_blobDomain         = new BlobDomain();
            m_bfileDomain        = new BFileDomain();
            
        } 
        catch (SQLException e)
        {
            // Constructors declare no SQLException, so it is rethrown unchecked.
            throw new JboException(e);
        }
     }
    
    /**
     * Used for std JPub
     */
    public static CustomDatumFactory getFactory()
    {
        return s_ordImageDomainFactory;
    }
    
    public static CustomDatumFactory getCustomDatumFactory()
    {
        return s_ordImageDomainFactory;
    }
    
    
    public String toString()
    {
      String mimeType = null;
      int length = 0;
      try
      {
        mimeType = getMimeType(); 
        length = getContentLength();
      }
      catch (Exception e)
      {
        // ignore
      }
      // Getter failures are ignored, giving for example "OrdImageDomain:null:0". A readable image
      // might give "OrdImageDomain:image/gif:2048".
      return "OrdImageDomain" + ":" + mimeType + ":" + length;
    }
    
    /**
     * Built from the same two values equals compares. For example, a null update time with length
     * 500 hashes to 500.
     */
    public int hashCode()
    {
      try
      {
        Timestamp updateTime = getUpdateTime();
        return (updateTime != null ? updateTime.hashCode() : 0) + getContentLength();
      }
      catch (SQLException e)
      {
        // ignore 
        return super.hashCode();
      }
    }
    
    /**
     * Two domains are equal when their update times and content lengths match; two null update
     * times count as matching. Any exception while reading either side yields false.
     */
    public boolean equals(Object o)
    {
      if (o instanceof OrdImageDomain)
      {
        try
        {
          Timestamp thisUpdateTime = getUpdateTime();
          Timestamp otherUpdateTime = ((OrdImageDomain)o).getUpdateTime();
          int thisLength = getContentLength();
          int otherLength = ((OrdImageDomain)o).getContentLength();
          
          if ((thisUpdateTime == null) && (otherUpdateTime == null) && 
              (thisLength == otherLength))
            return true;
         
          if ((thisUpdateTime.equals(otherUpdateTime)) && 
              (thisLength == otherLength))
            return true;
        }
        catch (Exception e)
        {
          // ignore
        }
      }
      return false;
    }
    

    /**
     * Returns the BLOB (Binary Large Object) associated with this object. 
     * @throws SQLException
     */
    public BLOB getContent() throws SQLException
    {
      return super.getContent();
    }

    /**
     * Returns the BFILE (External Binary File Large Object) associated with 
     * this object. Only available on the server tier.
     * @throws SQLException
     */
    public BFILE getBFILE() throws SQLException
    {
      // Only a server-tier domain has a database BFILE. Tier 0 and tier 1 both throw
      // WrongTierException.
      if (m_tier != OrdDomainUtil.TIER_MT)
        throw new WrongTierException("OrdImageDomain.getBFILE()",
                                     "Client Tier");
      
      return super.getBFILE();
    }
    
    /**
     * Returns true if the Media is set as a local.
     */
    public boolean isLocal() throws SQLException
    {
      return super.isLocal();
    }
    
    /**
     * Clears the local flag of the Media.
     */
    public void clearLocal() throws SQLException
    {
      // Mutator pattern used throughout the class. The owner is notified before the value changes,
      // and setAttribute afterwards stores this domain back into the owner's attribute slot so the
      // row sees the change.
      domainToBeModified();
      super.clearLocal();
      setAttribute();
    }
    
    /**
     * Sets Media as an local source.
     */
    public void setLocal() throws SQLException
    {
      domainToBeModified();
      super.setLocal();
      setAttribute();
    }    
    /**
     * Deletes the media content.
     */
    public void deleteContent() throws SQLException
    {
      // With tier 0 neither branch below runs, and the call returns having done nothing.
      if (!m_connected)
        throw new NotConnectedException("deleteConent()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          // The arguments are the owner row, this domain's remote id, the respond flag, the method
          // name, parameter type names and argument values. The server uses the type names to pick
          // the overload, so they must match its signature exactly.
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.TRUE, "deleteContent", new String[]{}, new Object[]{} });   // respond->true
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            // A SQLException found in the target's cause is rethrown as is; anything else is
            // wrapped. An exception thrown inside this catch block is not caught by the sibling
            // catch (Exception) below, so it reaches the caller unchanged.
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            // Wraps the original InvocationTargetException rather than e2, keeping the remote
            // cause in the chain.
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          // Covers reflective failures such as IllegalAccessException or IllegalArgumentException,
          // which carry no remote cause.
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        domainToBeModified();
        super.deleteContent();
        // The server-side call can replace the content locator, so the BLOB domain is rebound to
        // the current BLOB before the row is updated.
        adjustLobDomainsAfterInvoker();
        setAttribute();
      }
    }
    
    /**
    * Imports the source data into the content of this object.
    */
    public void importData(byte[][] ctx) throws SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("importData()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          // For byte[][], getClass().getName() gives the JVM array name the server needs to
          // resolve the overload. A null ctx array throws NullPointerException here, and the
          // catch (Exception) below wraps it in JboException.
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.TRUE, "importData", new String[]{ctx.getClass().getName()}, new Object[]{ ctx } });   // respond->true
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        domainToBeModified();
        super.importData(ctx);
        adjustLobDomainsAfterInvoker();
        setAttribute();
      }
    }

    /**
    * Imports the data from the given source type, location and name into the
    * content of this object.
    */
    public void importFrom(byte[][] ctx, String sourceType, String sourceLocation, String sourceName) throws SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("importFrom()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.TRUE, "importFrom", new String[]{ ctx.getClass().getName(), "java.lang.String", 
            "java.lang.String", "java.lang.String"}, new Object[]{ ctx, sourceType, sourceLocation, sourceName } });   // respond->true
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        domainToBeModified();
        super.importFrom(ctx, sourceType, sourceLocation, sourceName);
        adjustLobDomainsAfterInvoker();
        setAttribute();
      }
    }
    
    /**
     * Load the content of this object from the local file specified in 
     * filename.
     * 
     * @param filename The name of the file to import content from.
     */
    public boolean loadDataFromFile(String filename) throws IOException,
        SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("loadDataFromFile()", "OrdImageDomain");
      
      // Runs before the tier branch, so the owner is notified on both tiers.
      domainToBeModified();

      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // Client-tier load: the content is first deleted remotely, marked local and its update
        // time cleared, each step with its own connection check. Only then are the bytes written
        // into the locally cached BLOB domain. saveToDatabase later turns that modified cache into
        // a content source.
        deleteContent();
        setLocal();
        setUpdateTime(null);
        
        // The file is opened only after the deletion above. A missing file throws
        // FileNotFoundException with the content already deleted.
        OrdDomainUtil.fromInputToOutput(new FileInputStream(filename), 
            m_blobDomain.getOutputStream());
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        super.loadDataFromFile(filename);
      }

      setAttribute();
      
      // Always true; failures surface as exceptions. With tier 0 the method only notifies the
      // owner and updates the row attribute.
      return true;
    }

    /**
     * Load the content of this object from the given InputStream.
     * 
     * @param stream The InputStream to load content from.
     */
    public boolean loadDataFromInputStream(InputStream stream)
    throws IOException, SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("loadDataFromInputStream()", "OrdImageDomain");
      
      domainToBeModified();

      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        deleteContent();
        setLocal();
        setUpdateTime(null);
        
        OrdDomainUtil.fromInputToOutput(stream, 
            m_blobDomain.getOutputStream());
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        super.loadDataFromInputStream(stream);
      }

      setAttribute();

      return true;
    }

    /**
     * Load the content of this object from the given byte array.
     * 
     * @param data The byte array to load content from.
     */
    public boolean loadDataFromByteArray(byte[] data) throws IOException,
          SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("loadDataFromByteArray()", "OrdImageDomain");
      
      domainToBeModified();

      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        deleteContent();
        setLocal();
        setUpdateTime(null);
        
        OrdDomainUtil.fromInputToOutput(new ByteArrayInputStream(data), 
          m_blobDomain.getOutputStream());
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        super.loadDataFromByteArray(data);
      }

      setAttribute();

      return true;
    }
    
    /**
    * Performs the operation described by the command string on the 
    * image content.
    * @param command command string describing the operation to be performed 
    * @throws SQLException
    */
    public void process(String command) throws SQLException
    {
      // process runs only on the server. On the client tier it is forwarded by name with its
      // String argument.
      if (!m_connected)
        throw new NotConnectedException("process()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.TRUE, "process", new String[]{ "java.lang.String" }, new Object[]{ command } });   // respond->true
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        domainToBeModified();

        super.process(command);
        adjustLobDomainsAfterInvoker();
        setAttribute();
      }
    }
    
    /**
     * Sets the compression format for this content.
     *
     * @param compressionFormat This is the compression format such as JPEG.
     */
    public void setCompressionFormat(String compressionFormat)
          throws SQLException
    {
      // Property setters neither check the connection nor forward to the server. They change the
      // local copy and update the owner row on any tier.
      domainToBeModified();

      // completly handled by super class
      super.setCompressionFormat(compressionFormat);
      setAttribute();
    }
    
    /**
     * Returns the compresion format for this content.
     */
    public String getCompressionFormat() throws SQLException
    {
      return super.getCompressionFormat();
    }

    /**
     * Sets the content format of this object.
     *
     * @param contentFormat This is the content format.
     */
    public void setContentFormat(String contentFormat) throws SQLException
    {
      domainToBeModified();
      
      // completly handled by super class
      super.setContentFormat(contentFormat);
      setAttribute();
    }
    
    /**
     * Returns the content format of the object. 
     * See setContentFormat() for more details.
     */
    public String getContentFormat() throws SQLException
    {
      return super.getContentFormat();
    }

    /**
     * Set the length in bytes of this object.
     */
    public void setContentLength(int contentLength) throws SQLException
    {
      domainToBeModified();

      // completly handled by super class
      super.setContentLength(contentLength);
      setAttribute();
    }

    /**
     * Returns the length in bytes of this Oracle object.
     */
    public int getContentLength() throws SQLException
    {
      return super.getContentLength();
    }

    /**
     * Returns the image format.
     */
    public String getFormat() throws SQLException
    {
      return super.getFormat();
    }    
    
    public void setFormat(String format) throws SQLException
    {
      domainToBeModified();

      // completly handled by super class
      super.setFormat(format);
      setAttribute();
    }    
    
    /**
     * Specifies the mime type of the content source data.
     *
     * @param mimeType This is the mime type as specified in IETF RFC 2045.
     */
    public void setMimeType(String mimeType) throws SQLException
    {
      domainToBeModified();

      // completly handled by super class
      super.setMimeType(mimeType);
      setAttribute();
    }

    /**
     * Return the mime type as specified in IETF RFC 2045.
     */
    public String getMimeType() throws SQLException
    {
      return super.getMimeType();
    }

    /**
     * Set the details of the source of the content.
     *
     * @param type The source type.
     * @param location Source location.
     * @param name Source name.
     */
    public void setSource(String type, String location, String name)
            throws SQLException
    {
      domainToBeModified();

      // completly handled by super class
      super.setSource(type, location, name);
      setAttribute();
    }

    /**
     * Return source type or null.
     */
    public String getSourceType() throws SQLException
    {
      return super.getSourceType();
    }

    /**
     * Return source location or null.
     */
    public String getSourceLocation() throws SQLException
    {
      return super.getSourceLocation();
    }

    /**
     * Return source name or null.
     */
    public String getSourceName() throws SQLException
    {
      return super.getSourceName();
    }

    /**
     * Returns the source of the content.
     */
    public String getSource() throws SQLException
    {
      // Returns null with tier 0, since neither branch runs.
      String source = null;
      
      if (!m_connected)
        throw new NotConnectedException("getSource()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          // The respond flag here is FALSE, and the invoke result is cast to the String the server
          // returned.
          source = (String) m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.FALSE, "getSource", new String[]{}, new Object[]{} });   // respond->false
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        source = super.getSource();
      }
      
      return source;
    }

   /**
    * Checks the property attributes of the media object.
    */
    public boolean checkProperties() throws SQLException
    {
      boolean result = false;
      
      if (!m_connected)
        throw new NotConnectedException("checkProperties()", "OrdImageDomain");

      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          // The result is unboxed from the returned Boolean. A null result raises
          // NullPointerException, which the catch (Exception) below wraps in JboException.
          result = ((Boolean) m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.FALSE, "checkProperties", new String[]{}, new Object[]{} })).booleanValue();   // respond->false
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        result = super.checkProperties();
      }
      
      return result;
    }

    /**
     * Sets the properties of the media object from its content.
     */
    public void setProperties() throws SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("setProperties()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.TRUE, "setProperties", new String[]{}, new Object[]{} });   // respond->true
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        domainToBeModified();
        super.setProperties();
        adjustLobDomainsAfterInvoker();
        setAttribute();
      }
    }

    /**
     * Sets the properties of the media object from the given description.
     */
    public void setProperties(String values) throws SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("setProperties()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.TRUE, "setProperties", new String[]{ "java.lang.String" }, new Object[]{ values } });   // respond->true
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        domainToBeModified();
        super.setProperties(values);
        adjustLobDomainsAfterInvoker();
        setAttribute();
      }
    }

    /**
     * Sets the update time of the media object.
     */
    public void setUpdateTime(Timestamp value) throws SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("setUpdateTime()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.TRUE, "setUpdateTime", new String[]{ "java.sql.Timestamp" }, 
            new Object[]{ value } });   // respond->true
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        domainToBeModified();
        super.setUpdateTime(value);
        adjustLobDomainsAfterInvoker();
        setAttribute();
      }
    }

    /**
     * Returns the update time of this object.
     */
    public Timestamp getUpdateTime() throws SQLException
    {
      return super.getUpdateTime();
    }

    /**
     * Returns the width in pixels of the image.
     */
    public int getWidth() throws SQLException
    {
      return super.getWidth();
    }

    /**
    * Sets the width in pixels of the image.
    */
    public void setWidth(int width) throws SQLException
    {
      domainToBeModified();
      super.setWidth(width);
      setAttribute();
    }

    /**
     * Returns the height in pixels of the image.
     */
    public int getHeight() throws SQLException
    {
      return super.getHeight();
    }

    /**
    * Sets the height in pixels of the image.
    */
    public void setHeight(int height) throws SQLException
    {
      domainToBeModified();
      super.setHeight(height);
      setAttribute();
    }

    /**
    * Exports the content of this object to the given destination type,
    * location and name.
    */
     public void export(byte[][] ctx, String sourceType, String sourceLocation, String sourceName) throws SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("export()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.TRUE, "export", new String[]{ ctx.getClass().getName(), "java.lang.String", 
            "java.lang.String", "java.lang.String"}, new Object[]{ ctx, sourceType, sourceLocation, sourceName } });   // respond->true
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        domainToBeModified();
        super.export(ctx, sourceType, sourceLocation, sourceName);
        adjustLobDomainsAfterInvoker();
        setAttribute();
      }
    }

    /**
     * The cast runs before the connection check. A destination that is not an OrdImageDomain
     * throws ClassCastException even when this domain is not connected.
     */
    public void copy(OrdImage dest) throws SQLException
    {
      OrdImageDomain destDomain = (OrdImageDomain) dest;
      
      if (!m_connected)
        throw new NotConnectedException("copy()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          // The destination is declared as oracle.ord.im.OrdImage so the server resolves
          // copy(OrdImage).
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.FALSE, "copy", new String[]{ "oracle.ord.im.OrdImage" }, new Object[]{ destDomain } });   // respond FALSE
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        // On the server only the destination changes, so it is the one notified, rebound and
        // written back to its owner. This domain is left as is.
        destDomain.domainToBeModified();
        super.copy(destDomain);
        // destination is the one that is modified.
        destDomain.adjustLobDomainsAfterInvoker();
        destDomain.setAttribute();
      }
    }

    public void processCopy(String command, OrdImage dest) throws SQLException
    {
      OrdImageDomain destDomain = (OrdImageDomain) dest;
      
      if (!m_connected)
        throw new NotConnectedException("processCopy()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // get the domain invocation method
        Method m = OrdDomainUtil.getInvokeDomainMethod();
        try
        {
          m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
            Boolean.FALSE, "processCopy", new String[]{ "java.lang.String", "oracle.ord.im.OrdImage" }, new Object[]{ command, destDomain } });   // respond FALSE
        }
        catch (InvocationTargetException e)
        {
          // unwrap the SQLExceptions
          try
          {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
            if (sqle != null)
              throw sqle;
            else
              throw new JboException(e);
          }
          catch (SQLException eSql)
          {
            // Just rethrow if it is a SQLException to avoid wraparound again
            throw eSql;
          }
          catch (JboException eJbo)
          {
            // Just rethrow if it is a JboException to avoid wraparound again
            throw eJbo;
          }
          catch (Exception e2)
          {
            throw new JboException(e);
          }
        }
        catch (Exception e)
        {
          throw new JboException(e);  
        }
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        destDomain.domainToBeModified();
        super.processCopy( command, destDomain);
        // destination is the one that is modified.
        destDomain.adjustLobDomainsAfterInvoker();
        destDomain.setAttribute();
      }
    }

    /**
     * Write the contents representing the LOB of this object into
     * the destination file specified by filepath.
     * 
     * @param filepath The name of the file to get content into.
     */
    public boolean getDataInFile(String filepath) throws IOException,
      SQLException
    {
      if (!m_connected)
        throw new NotConnectedException("getDataInFile()", "OrdImageDomain");
      
      // The client tier writes from the locally cached BLOB domain without contacting the server,
      // and always reports true.
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        OrdDomainUtil.getDataInFile(filepath, getContentAsBlobDomain());
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        return super.getDataInFile(filepath);
      }
      
      return true;
    }

    /**
     * Get the contents of the LOB from this object as an stream.
     */
    public InputStream getDataInStream() throws SQLException
    {
      InputStream result = null;
      
      if (!m_connected)
        throw new NotConnectedException("getDataInStream()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        // Reads from the locally cached BLOB domain rather than from the server.
        result = getContentAsBlobDomain().getInputStream();
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        result = super.getDataInStream();
      }
      
      return result;
    }

    /**
     * Gets the contents of the media object as a byte[].
     */
    public byte[] getDataInByteArray()
     throws OutOfMemoryError, IOException, SQLException
    {
      byte[] result = null;
      
      if (!m_connected)
        throw new NotConnectedException("getDataInByteArray()", "OrdImageDomain");
      
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        result = getContentAsBlobDomain().toByteArray();
      }
      else if (m_tier == OrdDomainUtil.TIER_MT)
      {
        result = super.getDataInByteArray();
      }
      
      return result;
    }

    /**
     * returns the domain object for the blob
     * @throws SQLException 
     */
    public BlobDomain getContentAsBlobDomain() throws SQLException
    {
      // Rebinds the BLOB domain to the current content on every call. No connection check is made.
      initBlobDomain();
      return m_blobDomain;
    }

    /**
     * gets the bfile domain object
     * @throws SQLException 
     */
    public BFileDomain getBFileDomain() throws SQLException
    {
        // Every tier returns the local m_bfileDomain field. On the server tier it is first
        // replaced by a domain wrapping the BFILE just read.
        if (!m_connected)
          throw new NotConnectedException("getBFileDomain()", "OrdImageDomain");
        
        if (m_tier == OrdDomainUtil.TIER_CT)
        {
          // get the domain invocation method
          Method m = OrdDomainUtil.getInvokeDomainMethod();
          try
          {
            m.invoke(m_transaction, new Object[] {getOwnerRow(), getRemoteIdString(),
              Boolean.TRUE, "getBFileDomain", new String[]{}, new Object[]{} });   // respond-> TRUE
          }
          catch (InvocationTargetException e)
          {
            // unwrap the SQLExceptions
            try
            {
              SQLException sqle = OrdDomainUtil.unwrapSQLException(e);
              if (sqle != null)
                throw sqle;
              else
                throw new JboException(e);
            }
            catch (SQLException eSql)
            {
              // Just rethrow if it is a SQLException to avoid wraparound again
              throw eSql;
            }
            catch (JboException eJbo)
            {
              // Just rethrow if it is a JboException to avoid wraparound again
              throw eJbo;
            }
            catch (Exception e2)
            {
              throw new JboException(e);
            }
          }
          catch (Exception e)
          {
            throw new JboException(e);  
          }
        }
        else if (m_tier == OrdDomainUtil.TIER_MT)
        {
          m_bfileDomain = new BFileDomain(getBFILE());
          adjustLobDomainsAfterInvoker();
        }
        return m_bfileDomain;
      }

    /**
    * Sets the content source object for the domain. 
    */
    public void setContentSource(OrdContentSource aContentSource)
    {
      // A non-null source marks the row modified, registers the deferred-loading listener (client
      // tier only) and binds to the transaction. A null source only drops the pending source and
      // its listener; the owner is not notified.
      if (aContentSource != null)
      {
        domainToBeModified();
        m_contentSource = aContentSource;
        addPostListener();
        this.setAttribute();
        OrdDomainUtil.bindToTransaction(this, m_transaction);
      }
      else
      {
        m_contentSource = null;
        // If it is on the client tier, remove the listener
        if ((m_tier == OrdDomainUtil.TIER_CT) && (m_lastPostListener != null))
        {
          // Listeners are only ever registered on the client tier, so only there is there one to
          // remove.
          OrdDomainUtil.removeOrdPostListener(m_transaction, m_lastPostListener);
        }
        m_lastPostListener = null;
      }
    }

    /**
    * Returns the content source object for the domain. 
    */
    public OrdContentSource getContentSource()
    {
      return m_contentSource;
    }

    /**
     * Keeps exactly one post listener per client-tier domain by removing the previous one before
     * adding the new one. On other tiers nothing is registered.
     */
    private void addPostListener()
    {
      if (m_tier == OrdDomainUtil.TIER_CT)
      {
        Object ordPostListener = OrdDomainUtil.getOrdPostListener(m_transaction, this);

        // if the last one exists, remove it.
        if (m_lastPostListener != null)
          OrdDomainUtil.removeOrdPostListener(m_transaction, m_lastPostListener);
        
        m_lastPostListener = ordPostListener;
        
        // set the new one
        OrdDomainUtil.addOrdPostListener(m_transaction, m_lastPostListener);
      }
    }

    /**
     * Creates and returns a new instance of this Java class using the structured datum
     * object. Standard JPub required method.
     * @param datum
     * @param sqlType
     * @throws SQLException
     */
    public CustomDatum create(Datum datum, int sqlType) throws SQLException
    {
        // A SQL NULL object column maps to a null domain.
        if (datum == null)
        {
            return null;
        }
        else
        {
            // A fresh instance is always built, so the shared factory instance itself is never
            // given a connection.
            OrdImageDomain domain = new OrdImageDomain();
            // The struct is built with the base type's SQL type and factory, so attribute access
            // goes through the generated base mapping.
            domain._struct = new MutableStruct((STRUCT) datum, OrdImageBase._sqlType, OrdImageBase._factory);
            domain._ctx    = new _Ctx(((STRUCT) datum).getConnection());
            domain.conn    = (OracleConnection) domain._ctx.getConnection();
            domain.initBlobDomain();
            domain.initBFileDomain();
            
            // created from the database, so it is on the server tier
            domain.m_tier = OrdDomainUtil.TIER_MT;
            
            // A STRUCT without a connection leaves the domain unconnected, and guarded operations
            // on it throw NotConnectedException.
            if (domain.conn != null)
              domain.m_connected = true;
            
            return domain;
        }
    }
      
    // --------------------------------------------------------
    // Support for XMLDomainInterface
    // --------------------------------------------------------
    /**
     * getXMLDomainFactory
     */
    public static XMLDomainFactory getXMLDomainFactory(Class clazz)
    {
      return OrdDomainUtil.getXMLDomainFactory(clazz);
    }
    
    /**
     * getXMLContentNode
     */
    public Node getXMLContentNode(Document doc)
    {
      return OrdDomainUtil.getXMLContentNode(doc, this, getXMLElementTag());
    }
    
    protected String getXMLElementTag()
    {
      return "OrdImageDomain";
    }
    
    /**
     * printXMLDefinition
     */
    public String printXMLDefinition(Hashtable alreadyDefinedElements, PrintWriter out, boolean printAllElementDefs)
    {
      return OrdDomainUtil.printXMLDefinition(alreadyDefinedElements, out, printAllElementDefs, getXMLElementTag());
    }

    // --------------------------------------------------------
    // Support for DomainOwnerInterface
    // --------------------------------------------------------    
    public void domainToBeModified(DomainInterface domain)
    {
      // The BLOB and BFILE sub-domains are given this domain as their owner in setContext. Their
      // modifications arrive here and are reported to this domain's own owner once.
      domainToBeModified();
    }
    
    // --------------------------------------------------------------
    // Support for AttributeList (Both OrdImage and its sub-domains)
    // --------------------------------------------------------------
    public Object getAttribute(int index)
    {
      // Indices 0 and 1 match the "0" values given to the two sub-domains in setContext.
      switch (index)
      {
        case 0 : 
          return m_blobDomain;
        case 1:
          return m_bfileDomain;
        default:
          return null;
      }
    }

    public Object getAttribute(String name)
    {
      // Name-based and write access is not supported. These methods throw unchecked.
      throw new MethodNotImplementedException("getAttribute(String)", "OrdImageDomain");
    }

    public void setAttribute(int index, Object value)
    {
      throw new MethodNotImplementedException("setAttribute(int, Object)", "OrdImageDomain");
    }

    public void setAttribute(String name, Object value)
    {
      throw new MethodNotImplementedException("setAttribute(String, Object)", "OrdImageDomain");
    }

    public int getAttributeCount()
    {
      throw new MethodNotImplementedException("getAttributeCount()", "OrdImageDomain");
    }

    public int getAttributeIndexOf(String name)
    {
      throw new MethodNotImplementedException("getAttributeIndexOf(String)", "OrdImageDomain");
    }    
    
    // --------------------------------------------------------------
    // Support for LobInterface 
    // --------------------------------------------------------------    
    public void syncServerLob(LobInterface lob)
    {
      // A null lob is ignored. With a transaction, the arriving domain's state is taken over, the
      // domain becomes connected and the BFILE domain is reset to an empty one. Without a
      // transaction, only the owner, connection and context are taken over, plus the locators when
      // the condition below holds.
      if (lob != null)
      {
        try
        {
          if (m_transaction != null) 
          {
            // A lob that is not an OrdImageDomain throws ClassCastException, which is not caught
            // here.
            OrdImageDomain aOrdImage = (OrdImageDomain) lob;
            copyObject(aOrdImage);
            
            // now the image is connected
            m_connected = true;
            
            m_blobDomain.syncServerLob(aOrdImage.m_blobDomain);

            // When sent back, the ownerNotModifed is preset to true alwasys
            m_ownerNotModified = true;
            m_bfileDomain    = new BFileDomain();
          }
          else 
          {
            OrdImageDomain aOrdImage = (OrdImageDomain) lob;
            
            if  (m_connected)
            {
              // Lobs are only synchronized when they are reused or the cached data was modified
              if (m_reuseLobs || m_blobDomain.isCacheDataModified())
              {
                this.setContent(aOrdImage.getContent());
                m_blobDomain.syncServerLob(aOrdImage.m_blobDomain);
                m_bfileDomain.syncServerLob(aOrdImage.m_bfileDomain);
              }
            }
            
            m_owner          = aOrdImage.m_owner;
            
            super.conn      = aOrdImage.conn;
            this._ctx       = aOrdImage._ctx;
          }
        }
        catch (SQLException e)
        {
          throw new JboException(e);
        }
      } 
    }

    /**
     * Takes over the arriving domain's state but keeps this side's content locator (see
     * syncWithArrivingOne). A null BLOB or BFILE domain on the arriving side clears the matching
     * local one.
     */
    public void syncClientLob(LobInterface lob)
    {
      if (lob != null)
      { 
        OrdImageDomain aOrdImage = (OrdImageDomain) lob;
        try
        {
          // use this to applied to OrdImage bytes
          syncWithArrivingOne(aOrdImage);          
          
          // blob domain
          if (aOrdImage.m_blobDomain != null)
          {
            // initBlobDomain creates the domain if missing and rebinds it to the locally kept
            // content before it syncs with the arriving one.
            initBlobDomain();
            m_blobDomain.syncClientLob(aOrdImage.m_blobDomain);
          }
          else
          {
            m_blobDomain = null;
          }
          // bfile domain
          if (aOrdImage.m_bfileDomain == null)
          {
            m_bfileDomain = null;
          }
        }
        catch (SQLException e)
        {
          throw new JboException(e);
        }
      }
    }
    // --------------------------------------------------------------
    // Support for LobInterface /OrdDomainIOInterface
    // --------------------------------------------------------------
    
    /**
     * Returns the size of the content
     */
    public long getSize()
    {
      // In the delayed loading case, the size is taken from the content source.
      if (m_contentSource != null)
      {
        try
        {
          return m_contentSource.getContentLength();
        }
        catch (IOException e)
        {
          throw new JboException(e);
        }
      }
      else
      {
        // Without a pending source, the size comes from the bound BLOB domain. Checked failures
        // are wrapped because this interface method declares none.
        try
        {
          initBlobDomain();
        }
        catch (SQLException e)
        {
          throw new JboException(e);
        }
        return m_blobDomain.getSize();
      }
    }
    
    public String getRemoteIdString()
    {
      if (m_indexString == null)
        m_indexString = OrdDomainUtil.getRemoteIdString(this);
      
      return m_indexString;
    }
    
    /**
     * Intentionally does nothing; the overload taking the arriving object does the saving.
     */
    public void saveToDatabase(Transaction txn) throws SQLException
    {
      // Do Nothing
    }

    /**
     * This method is used for saving the content to the database.
     * @param txn
     * @param arriving
     * @throws IOException 
     * @throws SQLException 
     */
    public void saveToDatabase(Transaction txn, Object arriving) throws IOException, SQLException
    {
      // Modified cached data becomes the content source to be saved.
      if (m_blobDomain.isCacheDataModified())
      {
        // Locally written bytes become a byte-array content source, so the block below uploads
        // them like any other pending source.
        byte[] data = m_blobDomain.getStorageByteArray();
        
        setContentSource(new OrdByteArraySource(data));
      }
      
      // If there is a content source, we must copy from the arriving object.
      if (m_contentSource != null)
      {
        // arriving must be an OrdImageDomain and m_owner an EntityImpl, or a ClassCastException
        // follows. The order matters: the tier and connection are set before the properties are
        // loaded, and the row attribute is set before updateRow writes it back.
        OrdImageDomain aOrdImage = (OrdImageDomain)arriving;
        
        copyObject(aOrdImage);
        
        m_owner          = aOrdImage.m_owner;
        m_ownerAttrIndex = aOrdImage.m_ownerAttrIndex;
    
        m_connected = true;
          
        // Set the tier to the server tier
        m_tier      = OrdDomainUtil.TIER_MT;
        // BLOB domain: create a object and always size up the BLOB data
        initBlobDomain();
        // set the props/content_len etc
        OrdDomainUtil.loadAndSetProperties(this);
    
        // update the row with the properties
        ((EntityImpl)m_owner).setAttribute(m_ownerAttrIndex, this);
  
        // Reset so the next change after this save notifies the owner again.
        m_ownerNotModified  = true;
  
        // This will save the whole row back to the server
        OrdDomainUtil.updateRow(m_owner);
      }
    }

    /**
     * This method is used from EntityImpl for preparing a row before 
     * inserting/updating a row
     * @param context
     */
    public void prepareForDML(Object context)
    {
      // A pending source or a null locator is replaced by a new empty BLOB for the row's insert or
      // update.
      if (m_contentSource != null || isBlobNull()) 
      {
        try
        {
          setContent(BlobDomain.createEmptyBLOB(context));
        }
        catch (SQLException e)
        {
          throw new JboException(e);
        }
      }
    }
    
    public void loadFromDatabase(Transaction txn) throws Exception
    {
      // Only checks the tier; a server-tier domain loads nothing here.
      if (m_tier != OrdDomainUtil.TIER_MT)
        throw new WrongTierException("OrdImageDomain.loadFromDatabase()",
                                     "Client Tier");
    }
    
    // --------------------------------------------------------------
    // Support for OrdDomainState
    // --------------------------------------------------------------
    public DomainOwnerInterface getOwner() 
    {
      return m_owner;
    }
    
    public int getOwnerAttributeIndex() 
    {
      return m_ownerAttrIndex;
    }
    
    public Object getData() 
    {
      return this;
    }
    
    public void setContext(DomainOwnerInterface owner, Transaction txn, Object context) 
    {
      m_owner              = owner;

      // context must be the com.sun.java.util.collections HashMap imported here, not
      // java.util.HashMap, or the cast fails.
      HashMap         hm                = (HashMap) context;
      
      // key "0" holds the owner attribute index
      Integer        integer           = (Integer) hm.get("0");
      
      // An absent "0" key keeps the current index.
      m_ownerAttrIndex = (integer != null ? integer.intValue() : m_ownerAttrIndex);
      
      // set the tier according to the setting in context
      m_tier = OrdDomainUtil.TIER_MT;
      // The tier defaults to server. A "3" key, or a transaction that is an ApplicationModule,
      // makes it client. It must be decided before adjustDeferredLoadingSource, which acts only on
      // tier 1.
      if (hm.get("3") != null)
        m_tier = OrdDomainUtil.TIER_CT;
      
      // An application module as transaction means it is on the client side.
      if (txn instanceof ApplicationModule)
        m_tier = OrdDomainUtil.TIER_CT;
      
      m_transaction        = txn;
      
      // blob - if the field is put on the local, the transaction/connection is 
      // also needed.
      HashMap childContext = (HashMap) ((HashMap) context).clone();
      // The sub-domains receive a copy of the map, so their "0" entries never change the map
      // passed in.
      childContext.put("0", new Integer(0));
      m_blobDomain.setContext(this, m_transaction, childContext);
       
      // bfile
      childContext.put("0", new Integer(1));
      m_bfileDomain.setContext(this, m_transaction, childContext);
            
      // Listener for delayed loading should be added at this place
      adjustDeferredLoadingSource();
      
      OrdDomainUtil.bindToTransaction(this, m_transaction);
    }
    
    /**
     * Registers the deferred-loading listener once the domain is known to be a client-tier row
     * attribute. This covers sources set in constructors, when the tier was still 0. Nothing
     * happens if a listener already exists or no source is pending.
     */
    private void adjustDeferredLoadingSource() 
    {
      if (m_tier == OrdDomainUtil.TIER_CT)
      {  
        if (m_owner != null)
        {
          if (m_lastPostListener == null)
          {
            if ( getContentSource()!=null )
              addPostListener();
          }
        }
      }
    }
    
    /**
     * Write order: owner index, not-modified flag, connected flag, BFILE domain, reuse flag, BLOB
     * domain, then height, width, length, format, content format, compression format, mime type,
     * source type, location, name, update time and the local flag. The tier, owner, transaction,
     * content source and listener are not written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
      try 
      {
        out.writeInt(m_ownerAttrIndex);
        out.writeBoolean(m_ownerNotModified);
        out.writeBoolean(m_connected);
        
        out.writeObject(m_bfileDomain);
        
        // Reuse data if it is on the server
        if (m_tier == OrdDomainUtil.TIER_MT)
          m_reuseLobs = true;
        
        out.writeBoolean(m_reuseLobs);
        
        out.writeObject(m_blobDomain);
        
        // ContentBase elements
        out.writeObject(get_Height());
        out.writeObject(get_Width());
        out.writeObject(get_ContentLength());
        out.writeObject(getFormat());
        out.writeObject(getContentFormat());
        out.writeObject(getCompressionFormat());
        out.writeObject(getMimeType());
        
        // Source elements
        out.writeObject(getSourceType());
        out.writeObject(getSourceLocation());
        out.writeObject(getSourceName());
        out.writeObject(getUpdateTime());
        
        // Local state
        if (isLocal())
          out.writeBoolean(true);
        else
          out.writeBoolean(false);
      } 
      catch (SQLException e) 
      {
        throw new JboException(e);
      }
    }

    /**
     * Fields not read here keep Java defaults until setContext or a sync runs. m_tier is 0 and the
     * owner, transaction, content source and index string are null.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException 
    {
      try 
      {
        // Created first because setSource, setLocal, clearLocal and setLocalUpdateTime below write
        // into the source object.
        setSourceObject(new OrdSource());
      } 
      catch (SQLException e) 
      {
        throw new JboException(e);
      }

      try 
      {
        m_ownerAttrIndex   = in.readInt();
        m_ownerNotModified = in.readBoolean();
        m_connected        = in.readBoolean();

        m_bfileDomain = (BFileDomain)in.readObject();
        m_reuseLobs   = in.readBoolean();
        m_blobDomain  = (BlobDomain)in.readObject();
        
        // ContentBase elements
        super.set_Height((Integer)in.readObject());
        super.set_Width((Integer)in.readObject());
        super.set_ContentLength((Integer)in.readObject());
        // Superclass setters are used so no owner notification or remote call happens during
        // deserialization.
        super.setFormat((String)in.readObject());
        super.setContentFormat((String)in.readObject());
        super.setCompressionFormat((String)in.readObject());
        super.setMimeType((String)in.readObject());
        
        // Source
        super.setSource((String)in.readObject(), (String)in.readObject(), (String)in.readObject());
        // setUpdateTime would require a connection and forward on the client tier. This helper
        // writes into the source object directly.
        this.setLocalUpdateTime((Timestamp) in.readObject());

        // Local
        if (in.readBoolean())
          super.setLocal();
        else
          super.clearLocal();
      }
      catch (SQLException e) 
      {
        throw new JboException(e);
      }
    }
    
    // -------------------------------------------------------------
    //    Support methods 
    // -------------------------------------------------------------
    private void domainToBeModified()
    {
      // The owner is notified at most once until m_ownerNotModified is reset by saveToDatabase,
      // syncServerLob or incoming state.
      if (m_owner != null && m_ownerNotModified)
      {
        m_owner.domainToBeModified(this);
        m_ownerNotModified = false;
      }
    }
    
    private void setAttribute()
    { 
      // The owner must also be an AttributeList; a null owner makes this a no-op.
      if (m_owner != null)
        ((AttributeList)m_owner).setAttribute(m_ownerAttrIndex, this);
    }

    private void adjustLobDomainsAfterInvoker() throws SQLException
    {
      // blob domain
      initBlobDomain();
    }
    
    private DomainOwnerInterface getOwnerRow()
    {
      return OrdDomainUtil.getOwnerRow(this);
    }
               
    private void initBlobDomain() throws SQLException
    {
      if (m_blobDomain == null)
      {
        m_blobDomain = new BlobDomain();
      }
      
      BLOB ordBlob = getContent();
      
      // Only a non-null, non-empty locator is bound. An empty one leaves the BLOB domain's
      // previous binding in place.
      if ((ordBlob != null) && (!ordBlob.isEmptyLob()))
        m_blobDomain.useBLOB(ordBlob);
    }
    
    private void initBFileDomain() throws SQLException
    {
      if (m_bfileDomain == null)
      {
        m_bfileDomain = new BFileDomain();
      }
    }
    
    private boolean isBlobNull()
    {
      boolean isNull = false;
      try
      {
        // A failure to read the locator is treated as not null.
        isNull = (getContentReadOnly() == null);
      } 
      catch (SQLException e)
      {
        // ignore
      }
      return isNull;
    }
    
    /**
     * Writes the update time straight into the source object, skipping setUpdateTime's connection
     * check, remote call and owner notification.
     */
    private void setLocalUpdateTime(Timestamp updateTime) throws SQLException
    {
      // This method helps to set the updateTime for local object
      set_Source(get_Source());
      (get_Source()).setUpdatetime(updateTime);
    }
    
    /**
     * Takes over the state of the arriving domain while keeping the local content.
     * @param ord
     * @throws SQLException
     */
    private void syncWithArrivingOne(OrdImageDomain ord) throws SQLException
    {
      // simple types
      m_ownerAttrIndex  = ord.m_ownerAttrIndex;
      m_ownerNotModified= ord.m_ownerNotModified;
      m_connected       = ord.m_connected;
      
      m_reuseLobs       = ord.m_reuseLobs;
      
      // Taken before copyObject overwrites the content, so the local locator can be restored
      // afterwards.
      BLOB content = getContentReadOnly();
      
      // complex types: part 1
      copyObject(ord);

      // part 2: restore the local content
      super.setContent(content);
    }
    
    /*=============================Transaction===================================== */
    
    /**
     * @return Returns the m_connected.
     */
    public boolean isConnected()
    {
      return m_connected;
    }
    
    public int getTierInfo()
    {
      return m_tier;
    }
    
    public void removeListenerFromTransaction()
    {
      if (m_transaction != null)
        m_transaction.removeTransactionStateListener(this);
    }
    
    /**
     * An uploaded file is released after either outcome of the transaction.
     */
    public void doneCommit(TransactionStateEvent event)
    {
      OrdDomainUtil.releaseOrdHttpUploadFile(this);
    }

    public void doneRollback(TransactionStateEvent event)
    {
      OrdDomainUtil.releaseOrdHttpUploadFile(this);
    }
}
