/*
 * Wraps the document object inherited from OrdDoc as an attribute domain held by an entity row, so
 * it can be used on a client tier and on a middle (server) tier. Each public operation checks
 * m_tier. On the middle tier it calls the superclass, refreshes the BlobDomain and ClobDomain
 * views of the content and comments locators, and writes itself back into the owner's attribute
 * slot. On the client tier it forwards the call by reflection through the transaction, passing the
 * method name and parameter type names. setContext records the owner, attribute index, tier and
 * transaction, and create marks JDBC-built instances as connected middle-tier objects. Content can
 * be staged as an OrdContentSource and loaded by saveToDatabase, while writeObject/readObject and
 * syncServerLob/syncClientLob carry state between the tiers.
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
 * Serializable through the private writeObject/readObject below, so only the values those two
 * methods write and read cross a serialization boundary.
 */
public class OrdDocDomain extends OrdDoc
  implements OrdDomainIOInterface, OrdDomainState, 
             AttributeList, LobInterface, DomainOwnerInterface, XMLDomainInterface, Serializable, TransactionStateListener
{
  // 1 = client tier, 2 = server tier
  private int m_tier = OrdDomainUtil.TIER_UNKNOWN;

  /**
   * Set true by create when the struct has a connection, and by syncServerLob and saveToDatabase;
   * most content operations throw NotConnectedException while it is false.
   */
  private boolean m_connected = false;

  /**
   * View of the content BLOB; getAttribute(0) returns it and setContext gives it attribute index
   * 0.
   */
  private BlobDomain m_blobDomain = null;

  /**
   * BFILE view, attribute index 2; initBFileDomain only ever creates it empty, and getBFileDomain
   * rebuilds it from getBFILE on the middle tier.
   */
  private BFileDomain m_bfileDomain = null;

  /**
   * View of the comments CLOB, attribute index 1.
   */
  private ClobDomain m_clobDomain = null;

  /**
   * Row that holds this domain; domainToBeModified and setAttribute do nothing while it is null,
   * as in the constructors before setContext runs.
   */
  private DomainOwnerInterface m_owner = null;

  /**
   * Slot of this domain in the owner's attribute list; stays -1 until setContext finds key "0" in
   * its context map.
   */
  private int m_ownerAttrIndex = -1;

  /**
   * Cached result of getRemoteIdString, computed on first use.
   */
  private String m_indexString = null;

  /**
   * True while the owner has not yet been told about a change; domainToBeModified clears it, and
   * syncServerLob, saveToDatabase and readObject set it again.
   */
  private boolean m_ownerNotModified = true;

  /**
   * Target of the reflective forwarding calls on the client tier, and the source of transaction
   * listeners.
   */
  private Transaction m_transaction;

  /**
   * The single post listener this domain registered on the client tier, kept so addPostListener
   * and setContentSource(null) can remove it.
   */
  private Object m_lastPostListener = null;
  
  /**
   * Content staged for loading at save time; when set, getSize reports its length instead of the
   * BLOB's.
   */
  private OrdContentSource m_contentSource = null;
  
  /**
   * Set true by writeObject on the middle tier; after the object returns, syncServerLob then
   * copies LOB locators and caches even when the BLOB cache is unchanged.
   */
  private boolean m_reuseLobs = false;
  
  /**
   * Used by the static factory and by create; the tier stays at its initial value until setContext
   * or create sets it.
   */
  public OrdDocDomain()
  {
    super();
    initConstructor();
  }
 
  /**
   * The source is staged before any owner or transaction exists, so domainToBeModified and
   * setAttribute do nothing here and no post listener is added; adjustDeferredLoadingSource
   * registers it later from setContext.
   */
  public OrdDocDomain(byte[] content)
  {
    super();
    initConstructor();
    setContentSource(new OrdByteArraySource(content));
  }

  /**
   * Same as the byte-array constructor, but the content comes from the file at filePath.
   */
  public OrdDocDomain(String filePath)
  {
    super();
    initConstructor();
    setContentSource(new OrdFileSource(filePath));
  }

  /**
   * Same as the byte-array constructor, but the content comes from an HTTP upload; doneCommit and
   * doneRollback release that upload.
   */
  public OrdDocDomain(OrdHttpUploadFile uploadFile)
  {
    super();
    initConstructor();
    setContentSource(new OrdHttpUploadFileSource(uploadFile));
  }

  /**
   * Gives every new instance an empty source plus empty BLOB and CLOB locators, and fresh LOB
   * domains, so later getters never see null domains; a SQLException is rethrown as JboException.
   */
  private void initConstructor()
  {
    try
    {
      setSourceObject(new OrdSource());
      setContent(BLOB.empty_lob());
      setComments(CLOB.empty_lob());
      
      m_blobDomain = new BlobDomain();
      m_clobDomain = new ClobDomain();
      m_bfileDomain = new BFileDomain();
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
  }

  /**
   * A plain instance that serves as the CustomDatumFactory; its create method builds the real
   * domains from database STRUCTs.
   */
  private final static OrdDocDomain s_ordDocDomainFactory = new OrdDocDomain();

  /**
   * getFactory and getCustomDatumFactory return the same shared instance.
   */
  public static CustomDatumFactory getFactory()
  {
    return s_ordDocDomainFactory;
  }
  
  public static CustomDatumFactory getCustomDatumFactory()
  {
    return s_ordDocDomainFactory;
  }

  //Utility methods
  public String toString()
  {
    String formattedString = null;
    String mimeType = null;
    int contentLength = 0;
    try
    {
      mimeType = this.getMimeType();
      contentLength = this.getContentLength();
    }
    catch(Exception e)
    {
      /* Ignore */
    }
    // A failing getter leaves its default, so an object whose getters throw prints
    // "OrdDocDomain:null:0", while one with MIME type text/plain and length 120 prints
    // "OrdDocDomain:text/plain:120".
    formattedString ="OrdDocDomain:" + mimeType + ":" + contentLength;

    return formattedString;
  }

  /* The hashCode method, is used when comparing two java objects.
   *
   */
  public int hashCode()
  {
    // Sums the update-time hash and the content length, matching what equals compares; with no
    // update time and length 500 the hash is 500, and a SQLException falls back to the identity
    // hash.
    int hashCode = 0;
    try
    {
      Timestamp updateTime = getUpdateTime();
      hashCode = (updateTime == null ? 0 : updateTime.hashCode())+getContentLength();
    }
    catch (SQLException e) 
    {
      hashCode = super.hashCode();
    }
    return hashCode;
  }

  /* The equals method, overrides the method in java.lang.Object
   * Compares OrdDoc objects on updatetime and contentlength
   */
  public boolean equals(Object obj)
  {
    try
    {
      // Objects of any other class, and any exception thrown while reading the values, give false.
      if (obj instanceof OrdDocDomain)
      {
        Timestamp thisTime = this.getUpdateTime();
        Timestamp otherTime = ((OrdDocDomain)obj).getUpdateTime();
        int thisLength  = this.getContentLength();
        int otherLength = ((OrdDocDomain)obj).getContentLength();
        // Two domains with no update time are equal when their content lengths match.
        if ((thisTime == null && otherTime == null) && (thisLength == otherLength))
        {          
          return true;
        }
        if (thisTime.equals(otherTime) && (thisLength == otherLength))
        {          
          return true;
        }
      }
    }
    catch (Exception e) { /* Ignore */ }
    return false;
  }

  public BLOB getContent() throws SQLException
  {
    return super.getContent();
  }
   
  public BFILE getBFILE() throws SQLException
  {
    // A raw BFILE exists only on the middle tier; on any other tier value this throws
    // WrongTierException.
    if (m_tier != OrdDomainUtil.TIER_MT)
    {
      throw new WrongTierException("OrdDocDomain.getBFILE()", "Client Tier");
    }
    return super.getBFILE();
  }
  
  public boolean isLocal() throws SQLException
  {
    return super.isLocal(); 
  }

  /*
   * Implementation - domainToBeModified(), call clearlocal(), 
   *                  setAttribute()
   */
  public void clearLocal() throws SQLException
  {
    domainToBeModified();
    super.clearLocal();
    //Always set the attribute after every method call on the getter
    setAttribute();
  }

  /*
   * Implementation - domainToBeModified(), call setlocal(), 
   *                  setAttribute()
   */
  public void setLocal() throws SQLException 
  {
    domainToBeModified();
    super.setLocal();
    //Always set the attribute after every method call on the getter
    setAttribute();
  }

  public void deleteContent() throws SQLException
  {
    // Every tier-dependent operation first requires a connected domain; on an unknown tier that
    // passes this check, neither branch runs and the method does nothing.
    if (!m_connected)
    {
      throw new NotConnectedException("deleteConent()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      // Client tier: the transaction's invoke method runs the named domain method for this owner
      // row and remote id. Its arguments are the owner row, remote id, a Boolean flag, the method
      // name, parameter type names, and argument values; here both arrays are empty.
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // No local state is changed or pushed to the owner on this path; only the middle-tier
        // branch calls domainToBeModified and setAttribute.
        m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "deleteContent", new String[]{}, new Object[]{}});
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          // A SQLException raised inside the forwarded method is rethrown unchanged, and any other
          // cause is wrapped in JboException together with the InvocationTargetException.
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          // Exceptions thrown from this catch block are not caught by the sibling catch (Exception
          // e) below, so the SQLException or JboException reaches the caller as is. The outer
          // catch only handles failures of invoke itself, such as a NullPointerException from a
          // null argument.
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      // Middle tier: the owner is told before the change, the superclass acts on the struct, and
      // the LOB views are refreshed before the domain is written back into the owner.
      domainToBeModified();
      super.deleteContent();
      
      // The superclass call can replace the content or comments locator, so the BlobDomain and
      // ClobDomain are rebound to the current ones.
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    }
  }

  public void importData(byte[][] ctx, boolean setProperties) throws SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("importData()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // Type names must match the target signature. A byte[][] reports "[[B", and primitives are
        // given by name and passed boxed. A null ctx fails at getClass inside the try and
        // surfaces as JboException.
        m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "importData",
            new String[]{ ctx.getClass().getName(), "boolean" }, new Object[] { ctx, new Boolean(setProperties) } } );
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      // The same middle-tier sequence as in deleteContent: notify the owner, delegate, refresh the
      // LOB views, then write back.
      domainToBeModified();
      super.importData(ctx, setProperties);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    } 
  }
  
  public void importFrom(byte[][] ctx, String sourceType, String sourceLocation, String sourceName, boolean setProperties) throws SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("importFrom()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // Five parameter type names are given for the five arguments; the three Strings go by
        // their class name so the target signature resolves even when one of them is null.
        m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "importFrom",
            new String[]{ ctx.getClass().getName(), "java.lang.String", "java.lang.String", "java.lang.String", "boolean" },
            new Object[] { ctx,  sourceType, sourceLocation, sourceName, new Boolean(setProperties) } } );
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.importFrom(ctx, sourceType, sourceLocation, sourceName, setProperties);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    }
  }

  public boolean loadDataFromFile(String fileLocation) throws IOException, SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("loadDataFromFile()", "OrdDocDomain");
    }
    // The owner is notified here, before the tier branch, because both tiers change the content.
    domainToBeModified();
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      // Client tier: the stored content is deleted and the update time cleared through forwarded
      // calls, the source is marked local, and the file bytes are then streamed into the local
      // BlobDomain's output stream.
      deleteContent();
      setLocal();
      setUpdateTime(null);
      OrdDomainUtil.fromInputToOutput(new FileInputStream(fileLocation),
                                      m_blobDomain.getOutputStream());
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      // Middle tier: the superclass loads the file itself.
      super.loadDataFromFile(fileLocation);
    }
    
    //Always set attribute at the very end of the method
    setAttribute();
    // Returns true whenever it completes; failures surface as IOException or SQLException.
    return true;
  }

  public boolean loadDataFromInputStream(InputStream inStream) throws IOException, SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("loadDataFromInputStream()", "OrdDocDomain");
    }
    domainToBeModified();
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      // Same client-tier sequence as loadDataFromFile, but copying from the caller's stream.
      deleteContent();
      setLocal();
      setUpdateTime(null);
      OrdDomainUtil.fromInputToOutput(inStream, m_blobDomain.getOutputStream());
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      super.loadDataFromInputStream(inStream);
    }
    
    //Always set attribute at the very end of the method
    setAttribute();
    return true;
  }

  public boolean loadDataFromByteArray(byte[] buffer) throws IOException, SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("loadDataFromByteArray()", "OrdDocDomain");
    }
    domainToBeModified();
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      deleteContent();
      setLocal();
      setUpdateTime(null);
      // A null buffer makes the ByteArrayInputStream constructor throw NullPointerException.
      InputStream is = new ByteArrayInputStream(buffer);
      OrdDomainUtil.fromInputToOutput(is, m_blobDomain.getOutputStream());
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      super.loadDataFromByteArray(buffer);
    }
    
    //Always set attribute at the very end of the method
    setAttribute();
    return true;
  }
  
  public int getContentLength() throws SQLException
  {
    return super.getContentLength();
  }

  public void setContentLength(int aContentLength) throws SQLException
  {
    // Setters follow one pattern on either tier: notify the owner once, delegate to the
    // superclass, then push this domain into the owner's attribute slot.
    domainToBeModified();
    super.setContentLength(aContentLength);
    
    //Always set the attribute after every method call on the getter
    setAttribute();
  }

  public void setMimeType(String mimeType) throws SQLException
  {
    domainToBeModified();
    super.setMimeType(mimeType);
    
    //Always set the attribute after every method call on the getter
    setAttribute();
  }

  public String getMimeType() throws SQLException
  {
    return super.getMimeType();
  }

  public void setSource(String sourceType, String sourceLocation, String name) throws SQLException
  {
    domainToBeModified();
    // Sets all three source parts together; the getters below read them back one at a time.
    super.setSource(sourceType, sourceLocation, name);
    
    //Always set the attribute after every method call on the getter
    setAttribute();
  }
  
  public String getSourceType() throws SQLException
  {
    return super.getSourceType();
  }

  public String getSourceLocation() throws SQLException
  {
    return super.getSourceLocation();
  }

  public String getSourceName() throws SQLException
  {
    return super.getSourceName();
  }

  public String getSource() throws SQLException
  {
    //Implementation
    String source=null;
    // Unlike the plain getters, getSource is answered by the server on the client tier.
    if (!m_connected)
    {
      throw new NotConnectedException("getSource()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // The third argument is FALSE here, while the other forwarded calls pass TRUE. The return
        // value is cast to String, and a different type becomes a ClassCastException that is
        // wrapped in JboException.
        source = (String)m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.FALSE, "getSource", new String[]{}, new Object[]{}});
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      // Middle tier reads the source from the superclass; on an unknown tier the result stays
      // null.
      source = super.getSource();
    }    
    return source;
  }

  public CLOB getComments() throws SQLException
  {
    return super.getComments();
  }

  public void setComments(CLOB comments) throws SQLException
  {
    domainToBeModified();
    super.setComments(comments);
    
    //Always set the attribute after every method call on the getter
    setAttribute();
  }

  public String getFormat() throws SQLException
  {
    return super.getFormat();
  }

  public void setFormat(String aformat) throws SQLException
  {
    domainToBeModified();
    super.setFormat(aformat);
    
    //Always set the attribute after every method call
    setAttribute();
  }

  public void setProperties() throws SQLException
  {
    // Default context of one row with a 64-byte buffer; setComments is false.
    setProperties(new byte[1][64], false);
  }

  public void setProperties(byte[][] ctx, boolean setComments) throws SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("setProperties()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // ctx.getClass().getName() gives "[[B" for byte[][], and the primitive flag is named
        // "boolean" and passed boxed.
        m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "setProperties",
            new String[]{ ctx.getClass().getName(), "boolean" }, new Object[] { ctx, new Boolean(setComments) } } );
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      // Setting properties may rewrite the content or comments, hence the LOB refresh afterwards.
      domainToBeModified();
      super.setProperties(ctx, setComments);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    } 
  }

  public int trimSource(byte[][] ctx, int newLength) throws SQLException
  {
    int result=0;
    // result stays 0 when the tier is neither client nor middle.
    if (!m_connected)
    {
      throw new NotConnectedException("trimSource()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // The forwarded call returns a boxed Integer that is unboxed into result; a null newLength
        // is impossible, since it is primitive and boxed here.
        result = ((Integer)m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "trimSource",
            new String[]{ ctx.getClass().getName(), "int" }, new Object[] { ctx, new Integer(newLength) } } ) ).intValue();
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      result = super.trimSource(ctx, newLength);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    } 
    return result;
  }

  public int openSource(byte[] userArg, byte[][] ctx) throws SQLException
  {
    int result=0;
    if (!m_connected)
    {
      throw new NotConnectedException("openSource()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // userArg reports "[B" and ctx "[[B"; a null userArg or ctx fails at getClass and surfaces
        // as JboException.
        result = ((Integer)m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "openSource",
            new String[]{ userArg.getClass().getName(), ctx.getClass().getName() }, new Object[] { userArg, ctx } } ) ).intValue();
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      result = super.openSource(userArg, ctx);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    } 
    return result;
  }

  public int closeSource(byte[][] ctx) throws SQLException
  {
    int result=0;
    if (!m_connected)
    {
      throw new NotConnectedException("closeSource()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // The single ctx argument is named by its own runtime class.
        result = ((Integer)m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "closeSource",
            new String[]{ ctx.getClass().getName() }, new Object[] { ctx }} ) ).intValue();
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      result = super.closeSource(ctx);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    } 
    return result;
  }

  public byte[] processSourceCommand(byte[][] ctx, String command, String options, byte[][] input) throws SQLException
  {
    byte[] result=null;
    if (!m_connected)
    {
      throw new NotConnectedException("processSourceCommand()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // Both byte[][] arguments are named by their runtime class; the returned byte array is
        // passed through as is, and a null return stays null.
        result = (byte[])m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "processSourceCommand",
            new String[]{ ctx.getClass().getName(), "java.lang.String", "java.lang.String", input.getClass().getName() }, new Object[] { ctx, command, options, input }} ) ;
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      result = super.processSourceCommand(ctx, command, options, input);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    } 
    return result;
  }

  public void setUpdateTime(Timestamp settime) throws SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("setUpdateTime()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // The type name is given literally rather than through settime.getClass(), so a null
        // settime, as passed by the load methods, can still be forwarded.
        m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "setUpdateTime",
            new String[]{ "java.sql.Timestamp" }, new Object[] { settime } } );
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.setUpdateTime(settime);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    }
  }

  public Timestamp getUpdateTime() throws SQLException
  {
    return super.getUpdateTime();
  }

  public int readFromSource(byte[][] ctx, int startoffset, int nbytes, byte[][] buffer) throws SQLException
  {
    int result=0;
    if (!m_connected)
    {
      throw new NotConnectedException("readFromSource()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // The two int offsets are sent boxed under the name "int" so they match primitive
        // parameters in the target method.
        result = ((Integer)m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "readFromSource",
            new String[]{ ctx.getClass().getName(), "int", "int", buffer.getClass().getName() },
            new Object[] { ctx, new Integer(startoffset), new Integer(nbytes), buffer } } ) ).intValue();
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      result = super.readFromSource(ctx, startoffset, nbytes, buffer);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    }
     return result;
  }
  
  public int writeToSource(byte[][] ctx, int startoffset, int nbytes, byte[] buffer) throws SQLException
  {
    int result=0;
    if (!m_connected)
    {
      throw new NotConnectedException("writeToSource()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // Same argument layout as readFromSource, except that buffer is a byte[] and reports "[B".
        result = ((Integer)m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "writeToSource",
            new String[]{ ctx.getClass().getName(), "int", "int", buffer.getClass().getName() },
            new Object[] { ctx, new Integer(startoffset), new Integer(nbytes), buffer } } ) ).intValue();
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      result = super.writeToSource(ctx, startoffset, nbytes, buffer);
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    }
    return result;
  }

  public BLOB getContentInLob(byte[][] ctx, String[] mimeType, String[] format) throws SQLException
  {
    // Like getBFILE, this returns a raw database LOB and so is refused outside the middle tier.
    if (m_tier != OrdDomainUtil.TIER_MT)
    {
      throw new WrongTierException("OrdDocDomain.getContentInLob()", "Client Tier");
    }

    return super.getContentInLob(ctx, mimeType, format);
  }

  public void export(byte[][] ctx, String sourceType, String sourceLocation, String sourceName) throws SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("export()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        // Four arguments with four matching type names; sourceType, location and name may be null
        // because their types are given as literal names.
        m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "export",
            new String[]{ ctx.getClass().getName(), "java.lang.String", "java.lang.String", "java.lang.String" },
            new Object[] { ctx, sourceType, sourceLocation, sourceName } } );
      }
      catch (InvocationTargetException iTE)
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          {
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      domainToBeModified();
      super.export(ctx, sourceType, sourceLocation, sourceName); 
      
      adjustLobDomainsAfterInvoker();
      //Always set the attribute after every method call on the getter
      setAttribute();
    } 
  }

  public boolean getDataInFile(String fileLocation) throws IOException, SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("getDataInFile()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      // On the client tier the file is written from the local BlobDomain, which
      // getContentAsBlobDomain first rebinds to the current content locator.
      OrdDomainUtil.getDataInFile(fileLocation, this.getContentAsBlobDomain());
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      // The middle tier returns the superclass result, while the client path and an unknown tier
      // return true.
      return super.getDataInFile(fileLocation);
    }
    return true;
  }
  
  public InputStream getDataInStream() throws SQLException
  {
    InputStream result = null;
    if (!m_connected)
    {
      throw new NotConnectedException("getDataInStream()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      // Client tier reads through the BlobDomain; on an unknown tier the result is null.
      result = this.getContentAsBlobDomain().getInputStream();
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      result = super.getDataInStream();
    }
    return result;
  }
  
  public byte[] getDataInByteArray() throws OutOfMemoryError, IOException, SQLException
  {
    byte[] byteArray = null;
    if (!m_connected)
    {
      throw new NotConnectedException("getDataInByteArray()", "OrdDocDomain");
    }
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      // The whole content is materialised in memory, which is why the method declares
      // OutOfMemoryError.
      byteArray = this.getContentAsBlobDomain().toByteArray();
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      byteArray = super.getDataInByteArray();
    }
    return byteArray;
  }

//*****************************************************
// DomainInterface method(s)
//*****************************************************
  /* Any function that returns a LOB from BLOB, CLOB or BFILE should do 
   * so within the domain objects, so that the developer  does not have 
   * to do a getAttribute() - then do a getBLOB() and so on.
   */
  public BlobDomain getContentAsBlobDomain() throws SQLException
  {
    // Rebinds the domain to the current content locator before returning it, so callers see
    // content changed by earlier calls.
    initBlobDomain();
    return m_blobDomain;
  }
  
  public BFileDomain getBFileDomain() throws SQLException
  {
    if (!m_connected)
    {
      throw new NotConnectedException("getBFileDomain()", "OrdDocDomain");
    }    
    // On the client tier the call is forwarded without arguments; on either tier the method
    // returns m_bfileDomain as held locally.
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      Method m = OrdDomainUtil.getInvokeDomainMethod();
      try
      {
        m.invoke(m_transaction, new Object[]{ getOwnerRow(), getRemoteIdString(), Boolean.TRUE, "getBFileDomain", new String[]{}, new Object[]{} });
      }
      catch (InvocationTargetException iTE) 
      {
        try
        {
          SQLException e = OrdDomainUtil.unwrapSQLException(iTE);
          if (e != null)
          { 
            throw e;
          }
          else
          {
            throw new JboException(iTE);
          }
        }
        catch (SQLException srE)
        {
          throw srE;
        }
        catch (JboException jE)
        {
          throw jE;
        }
        catch (Exception aE)
        {
          // Unhandled exception - wrap in a JboException
          throw new JboException(iTE);
        }
      }
      catch (Exception e)
      {
        // Unhandled exception - wrap in a JboException
        throw new JboException(e);
      }
    }
    else if (m_tier == OrdDomainUtil.TIER_MT)
    {
      // The middle tier rebuilds the BFILE view from the struct's BFILE, which getBFILE allows
      // only on that tier.
      m_bfileDomain = new BFileDomain(getBFILE());
      adjustLobDomainsAfterInvoker();
    }
    return m_bfileDomain;
  }

  public ClobDomain getCommentsAsClobDomain() throws SQLException
  {
    // Like getContentAsBlobDomain, this rebinds to the current comments locator first.
    initClobDomain();
    return m_clobDomain;
  }
  
  public void setContentSource(OrdContentSource contentSource)
  {
    // A non-null source marks the owner modified, is stored, registers a post listener (client
    // tier only), writes this domain into the owner, and binds the domain to the transaction.
    if (contentSource != null)
    {
      domainToBeModified();
      m_contentSource = contentSource;
      addPostListener();
      setAttribute();
      // When called before setContext, m_transaction is still null at this point.
      OrdDomainUtil.bindToTransaction(this, m_transaction);
    }
    else
    {
      // Clearing the source also drops the post listener, and removes it from the transaction only
      // on the client tier where it was added.
      m_contentSource = null;
      if (m_tier == OrdDomainUtil.TIER_CT && m_lastPostListener != null)
      {
        OrdDomainUtil.removeOrdPostListener(m_transaction, m_lastPostListener);
      }
      m_lastPostListener = null;
    }
  }
  
  public OrdContentSource getContentSource()
  {
    return m_contentSource;
  }
  
  private void addPostListener()
  {
    // Only the client tier uses post listeners; elsewhere this does nothing, which is why
    // adjustDeferredLoadingSource retries after setContext sets the tier.
    if (m_tier == OrdDomainUtil.TIER_CT)
    {
      // The new listener is obtained before the old one is removed, so at most one listener per
      // domain stays registered through m_lastPostListener.
      Object postListener = OrdDomainUtil.getOrdPostListener(m_transaction, this);
      if (m_lastPostListener != null)
      {
        OrdDomainUtil.removeOrdPostListener(m_transaction, m_lastPostListener);
      }
      m_lastPostListener = postListener;
      OrdDomainUtil.addOrdPostListener(m_transaction, postListener);
    }
  }
  
  //This should be the only create method in this class
  public CustomDatum create(Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL object value maps to a null domain rather than an empty one.
    if (d == null)
    {
      return null;
    }
    else
    {
      OrdDocDomain doc = new OrdDocDomain();
      // Each call builds a new domain around the incoming STRUCT and its connection, so the shared
      // factory instance keeps no per-row state.
      doc._struct = new MutableStruct((STRUCT) d, _sqlType, OrdDocBase._factory);
      doc._ctx = new _Ctx(((STRUCT) d).getConnection());
      doc.conn = (OracleConnection)doc._ctx.getConnection();
      // initialize the blob domain
      doc.initBlobDomain();
      doc.initClobDomain();
      doc.initBFileDomain();
      // Database-built instances are always middle-tier objects; setContext may later override the
      // tier.
      doc.m_tier = OrdDomainUtil.TIER_MT;
      // m_connected becomes true only when the STRUCT supplied a connection.
      if (doc.conn != null)
      {
        doc.m_connected = true;
      }
      return doc;
    }
  }
    
  public static XMLDomainFactory getXMLDomainFactory(Class type)
  {
    return OrdDomainUtil.getXMLDomainFactory(type);
  }

  public Node getXMLContentNode(Document aDocument)
  {
    // The XML helpers get the element tag from getXMLElementTag, so a subclass can change it
    // there.
    return OrdDomainUtil.getXMLContentNode(aDocument, this, getXMLElementTag());
  }

  protected String getXMLElementTag()
  {
    return "OrdDocDomain";
  }

  public String printXMLDefinition(Hashtable alreadyDefinedElements, PrintWriter out, boolean printAllElementDefs)
  {
    return OrdDomainUtil.printXMLDefinition(alreadyDefinedElements, out, printAllElementDefs, getXMLElementTag());
  }

  public void domainToBeModified(DomainInterface domain)
  {
    // A nested LOB domain that reports a change is forwarded to this domain's own owner
    // notification.
    domainToBeModified();
  }

  // 0 = content BLOB, 1 = comments CLOB, 2 = BFILE
  public Object getAttribute(int i)
  {
    // Indices 0, 1 and 2 match the "0" values setContext gives the BLOB, CLOB and BFILE domains;
    // any other index returns null.
    if (i==0)
      return m_blobDomain;
    else if (i==1)
      return m_clobDomain;
    else if (i==2)
      return m_bfileDomain;
    else
      return null;
  }

  public Object getAttribute(String string)
  {
    // Only read by index is supported; every other AttributeList method throws
    // MethodNotImplementedException.
    throw new MethodNotImplementedException("getAttribute(String)", "OrdDocDomain");
  }

  public void setAttribute(int i, Object object)
  {
    throw new MethodNotImplementedException("setAttribute(int, Object)", "OrdDocDomain");
  }

  public void setAttribute(String string, Object object)
  {
    throw new MethodNotImplementedException("setAttribute(String, Object)", "OrdDocDomain");
  }

  public int getAttributeCount()
  {
    throw new MethodNotImplementedException("getAttributeCount()", "OrdDocDomain");
  }

  public int getAttributeIndexOf(String string)
  {
    throw new MethodNotImplementedException("getAttributeIndexOf(String)", "OrdDocDomain");
  }

  ///
  ///
  /// Interface LobInterface methods
  ///
  ///

  public void syncServerLob(LobInterface lobs)
  {
    // lobs is cast to OrdDocDomain, so any other LobInterface implementation throws
    // ClassCastException; a null argument does nothing.
    if (lobs != null)
    {
      try
      {
        // With a transaction, this instance takes the arriving object's struct state, becomes
        // connected with the owner flag reset, and syncs the BLOB and CLOB caches.
        if (m_transaction != null)
        {
          OrdDocDomain objToSync = (OrdDocDomain)lobs;
          // Copy the object state from the arriving object
          copyObject(objToSync);
          m_connected = true;
          m_ownerNotModified = true;
          
          m_blobDomain.syncServerLob(objToSync.m_blobDomain);
          m_clobDomain.syncServerLob(objToSync.m_clobDomain);
          // The BFILE view is reset to an empty domain rather than synced.
          m_bfileDomain = new BFileDomain();
        }
        else
        {
          OrdDocDomain objToSync = (OrdDocDomain)lobs;
          // Without a transaction, locators and caches are copied only for a connected domain that
          // is marked to reuse LOBs or whose BLOB cache changed; in every other case only owner,
          // connection and context are taken.
          if (m_connected && (m_reuseLobs ||
              m_blobDomain.isCacheDataModified()))
          {
            // Must sync the lob content in this case
            setContent(objToSync.getContent());
            // Sync the blobDomain cacheData
            m_blobDomain.syncServerLob(objToSync.m_blobDomain);
            setComments(objToSync.getComments());
            m_clobDomain.syncServerLob(objToSync.m_clobDomain);
            m_bfileDomain.syncServerLob(objToSync.m_bfileDomain);
          }
          // These three are always taken from the arriving object, whether or not the LOB content
          // was synced.
          m_owner = objToSync.m_owner;
          super.conn = objToSync.conn;
          this._ctx = objToSync._ctx;
        }
      }
      catch (SQLException sqlE)
      {
        throw new JboException(sqlE);
      }
    }
  }

  public void syncClientLob(LobInterface lobs)
  {
    // A null argument does nothing; any other type than OrdDocDomain throws ClassCastException.
    if (lobs != null)
    {
      OrdDocDomain objToSync = (OrdDocDomain)lobs;
      // Copy the object state from the arriving object
      try
      {
        // Takes the arriving object's flags and struct state while keeping this object's own
        // content and comments locators.
        syncWithArrivingOne(objToSync);
        // Now sync the domains from the objToSync
        if (objToSync.m_blobDomain != null)
        {
          // Each LOB view is rebound to the local locator before its cache is synced from the
          // arriving view; a view that is null on the arriving side becomes null here.
          initBlobDomain();
          m_blobDomain.syncClientLob(objToSync.m_blobDomain);
        }
        else
        {
          m_blobDomain = null;
        }
        
        if (objToSync.m_clobDomain != null)
        {
          initClobDomain();
          m_clobDomain.syncClientLob(objToSync.m_clobDomain);
        }
        else
        {
          m_clobDomain = null;
        }
        // Unlike BLOB and CLOB, a non-null arriving BFILE view is not synced; only a null is
        // copied.
        if (objToSync.m_bfileDomain == null)
        {
          m_bfileDomain = null;
        }
      }
      catch (SQLException sqlE)
      {
        throw new JboException(sqlE);
      }
    }
  }

  public long getSize()
  {
    // A staged content source takes priority, so the size reflects data not yet written to the
    // BLOB.
    if (m_contentSource != null)
    {
      //Always return the size from the source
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
      try
      {
        initBlobDomain();
      }
      catch (SQLException e)
      {
        throw new JboException(e);
      }
      // Otherwise the BlobDomain is first rebound to the current content locator, then asked for
      // its size.
      return m_blobDomain.getSize();
    }
  }
  
  ///
  ///
  /// Interface OrdDomainIOInterface methods
  ///  
  ///
  
  public String getRemoteIdString()
  {
    // Computed once per instance and reused for every forwarded call.
    if (m_indexString == null)
    {
      m_indexString = OrdDomainUtil.getRemoteIdString(this);
    }
    return m_indexString;   
  }
  
  public void saveToDatabase(Transaction tr) throws SQLException
  {
  }
  
  public void saveToDatabase(Transaction tx, Object arriving) throws IOException, SQLException
  {
    // Locally edited BLOB cache bytes are turned into a byte-array content source, replacing any
    // source staged before, so the load below writes them.
    if (m_blobDomain.isCacheDataModified())
    {
      //Sync up the saved cache data with the content source
      byte[] cacheDataByteArray = m_blobDomain.getStorageByteArray();
      setContentSource(new OrdByteArraySource(cacheDataByteArray));
    }
    if (m_contentSource != null)
    {
      // set all the pointers and flags to point this guy
      OrdDocDomain arrivingDomain = (OrdDocDomain)arriving;
      // Adopts the struct state and owner binding of arriving and becomes a connected server-tier domain.
      // It then loads content and properties and writes itself into the owner entity. m_owner must
      // be an EntityImpl.
      copyObject(arrivingDomain);
      // Owner and index come from the arriving object, since this instance may not have been
      // through setContext.
      m_owner=arrivingDomain.m_owner;
      m_ownerAttrIndex=arrivingDomain.m_ownerAttrIndex;
      m_connected=true;
      m_tier=OrdDomainUtil.TIER_MT;
      initBlobDomain();
      // May throw IOException
      OrdDomainUtil.loadAndSetProperties(this);
      ((EntityImpl)m_owner).setAttribute(m_ownerAttrIndex, this);
      // The owner is marked unnotified again after the load's own setAttribute call.
      m_ownerNotModified=true;
      initClobDomain();

      // Runs only when a content source existed; without one, saving changes nothing.
      OrdDomainUtil.updateRow(m_owner);
    }
  }
  
  public void prepareForDML(Object context)
  {
    // A staged source or a null BLOB gets a fresh empty BLOB from the context, so the row is
    // written with an empty locator instead of null or the old content.
    if (m_contentSource != null || this.isBlobNull())
    {
      try
      {
        setContent(BlobDomain.createEmptyBLOB(context));
      }
      catch(SQLException e)
      {
        // Translate into JboException
        throw new JboException(e);
      }
    }
  }
  
  public void loadFromDatabase(Transaction tx) throws Exception
  {
    // On the middle tier this does nothing; elsewhere it throws WrongTierException.
    if (m_tier != OrdDomainUtil.TIER_MT)
    {
      throw new WrongTierException("OrdDocDomain.loadFromDatabase()", "Client Tier");
    }
  }
 
  ////////////////////////////////////////////////////////////////////////////////
  //
  // Interface DomainOwnerInterface  
  //
  ////////////////////////////////////////////////////////////////////////////////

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
  
  public void setContext(DomainOwnerInterface owner, Transaction trans, Object ctx)
  {
    // ctx must be a HashMap; key "0" holds the attribute index, and without it the previous index
    // is kept.
    this.m_owner = owner;
    // Set the ownerAttribute index (context key "0")
    Integer attrIdx = (Integer) ((HashMap) ctx).get("0");
    // Example: a map with "0" mapped to 4 gives m_ownerAttrIndex 4, while a map without "0" leaves
    // it at -1 on a new domain.
    m_ownerAttrIndex = attrIdx == null ? m_ownerAttrIndex : attrIdx.intValue();
    m_tier = OrdDomainUtil.TIER_MT;
    // The tier defaults to middle and becomes client when key "3" is present or when the
    // transaction is an ApplicationModule.
    if (((HashMap)ctx).get("3") != null)
    {
      m_tier = OrdDomainUtil.TIER_CT;
    }
    
    if (trans instanceof ApplicationModule)
    {
      m_tier = OrdDomainUtil.TIER_CT;
    }

    this.m_transaction = trans;
    
    // set context for lobs also before loading / saving etc
    // Create a clone of the ctx HashMap so that we don't clobber the original one
    HashMap newCtx = (HashMap) ((HashMap) ctx).clone();
    // The same cloned map is handed to each LOB domain with "0" overwritten to that domain's index
    // (0, 1, 2), which getAttribute(int) relies on.
    newCtx.put("0", new Integer(0));
    m_blobDomain.setContext(this, trans, newCtx);
    newCtx.put("0", new Integer(1));
    m_clobDomain.setContext(this, trans, newCtx);
    newCtx.put("0", new Integer(2));
    m_bfileDomain.setContext(this, trans, newCtx);
    // Must run after the tier and owner are set, because it only acts on the client tier with an
    // owner.
    adjustDeferredLoadingSource();
    OrdDomainUtil.bindToTransaction(this, this.m_transaction);
  }
  
  // On the client, registers a post listener for a pending content source
  // that has none yet
  private void adjustDeferredLoadingSource()
  {
    // Example: a domain made with new OrdDocDomain(bytes) has a source but no listener, since the
    // tier was unknown; once setContext sets the client tier, the listener is added here.
    if (m_tier == OrdDomainUtil.TIER_CT && m_owner != null)
    {
      if (m_lastPostListener == null)
      {
        // Check if we have any content source set
        if (this.getContentSource() != null)
        {
          addPostListener();
        }
      }
    }
  }

  
  //  write/readObject methods
  private void writeObject(ObjectOutputStream objOS) throws IOException
  {
    try
    {
      // The write order here must match readObject exactly; owner, transaction, tier and content
      // source are not written, and setContext is what assigns owner, transaction and tier again.
      objOS.writeInt(m_ownerAttrIndex);
      objOS.writeBoolean(m_ownerNotModified);
      objOS.writeBoolean(m_connected);
      objOS.writeObject(m_bfileDomain);
      // Serializing from the middle tier sets the flag on this instance as well as in the stream.
      if (m_tier == OrdDomainUtil.TIER_MT)
      {
        m_reuseLobs = true;
      }
      objOS.writeBoolean(m_reuseLobs);
      objOS.writeObject(m_blobDomain);
      objOS.writeObject(m_clobDomain);
      objOS.writeObject(this.getFormat());
      objOS.writeObject(this.getMimeType());
      // The content length goes through the object accessor so that readObject can restore it with
      // set_ContentLength as an Integer.
      objOS.writeObject(this.get_ContentLength());
      objOS.writeObject(this.getSourceType());
      objOS.writeObject(this.getSourceLocation());
      objOS.writeObject(this.getSourceName());
      objOS.writeObject(this.getUpdateTime());
      // The local flag is written last and read last in readObject.
      if (isLocal())
        objOS.writeBoolean(true);
      else
        objOS.writeBoolean(false);
    }
    catch (SQLException sqlE)
    {
      throw new JboException(sqlE);
    }
  }
  
  private void readObject(ObjectInputStream objOIS) throws ClassNotFoundException, IOException
  {
    try
    {
      // A fresh source object must exist before the superclass setters below can store the format,
      // MIME type and source fields.
      setSourceObject(new OrdSource());
    }
    catch (SQLException sqlE)
    {
      throw new JboException(sqlE);
    }
    try
    {
      m_ownerAttrIndex = objOIS.readInt();
      m_ownerNotModified = objOIS.readBoolean();
      m_connected = objOIS.readBoolean();

      m_bfileDomain = (BFileDomain)objOIS.readObject();
      m_reuseLobs = objOIS.readBoolean();
      m_blobDomain = (BlobDomain)objOIS.readObject();
      m_clobDomain = (ClobDomain)objOIS.readObject();
      super.setFormat((String)objOIS.readObject());
      super.setMimeType((String)objOIS.readObject());
      super.set_ContentLength((Integer)objOIS.readObject());
      // Java evaluates the three readObject arguments left to right, matching the type, location,
      // name order used by writeObject.
      super.setSource((String)objOIS.readObject(), (String)objOIS.readObject(), (String)objOIS.readObject());
      // Update time goes through setLocalUpdateTime, because setUpdateTime checks the connection
      // and may forward the call to the server.
      this.setLocalUpdateTime((Timestamp)objOIS.readObject());
      boolean isLocal = objOIS.readBoolean();
      // The superclass setters are used so that no owner notification or attribute write happens
      // during deserialization.
      if (isLocal)
        super.setLocal();
      else
        super.clearLocal();
    }
    catch (SQLException sqlE)
    {
      throw new JboException(sqlE);
    }
  }

  /* Internal method - not a part of interface implementation
   */
  private void domainToBeModified()
  {
    // The owner is told only once until m_ownerNotModified is set again, so repeated setters cause
    // a single notification.
    if (m_owner != null && m_ownerNotModified)
    {
      m_owner.domainToBeModified(this);
      m_ownerNotModified = false;
    }
  }
  
  private void setAttribute()
  {
    // m_owner must implement AttributeList; writing this domain back into its own slot is how the
    // owner sees the change.
    if (m_owner != null)
    {
      ((AttributeList)m_owner).setAttribute(m_ownerAttrIndex, this);
    }
  }

/* Internal method - not a part of interface implementation
 * Invoked in methods that can potentially change the domains of BLOB/CLOB
 */
  private void adjustLobDomainsAfterInvoker() throws SQLException
  {
    // Called after superclass operations that can change the LOB locators.
    initBlobDomain();
    initClobDomain();
  }
    
/* Internal method - not a part of interface implementation
 */
  private DomainOwnerInterface getOwnerRow()
  {
    // The owner row used as the first argument of every forwarded call.
    return OrdDomainUtil.getOwnerRow(this);
  }

/* Internal method - not a part of interface implementation
 */
  private void initBlobDomain() throws SQLException
  {
    // A missing domain is recreated, but it is rebound only to a non-null, non-empty locator; an
    // empty locator leaves the domain's current data.
    if (m_blobDomain == null)
    {
      m_blobDomain = new BlobDomain();
    }
    BLOB lob = getContent();
    if (lob != null && !lob.isEmptyLob())
    {
      m_blobDomain.useBLOB(lob);
    }
  }
    
/* Internal method - not a part of interface implementation
 */
  private void initBFileDomain() throws SQLException
  {
    // Unlike the BLOB and CLOB helpers, this only ensures the domain object exists.
    if (m_bfileDomain == null)
    {
      m_bfileDomain = new BFileDomain();
    }
    // BFile is not used as storage - so lob is never set
  }
  
/* Internal method - not a part of interface implementation
 */
  private void initClobDomain() throws SQLException
  {
    if (m_clobDomain == null)
    {
      m_clobDomain = new ClobDomain();
    }
    // Same rule as initBlobDomain: an empty CLOB locator does not replace the domain's data.
    CLOB lob = getComments();
    if (lob != null && !lob.isEmptyLob())
    {
      m_clobDomain.useCLOB(lob);
    }
  }
  
  /* Internal method - not a part of interface implementation
   */
  private boolean isBlobNull()
  {
    // Uses the read-only content getter; a SQLException counts as not null, so prepareForDML then
    // keeps the content unless a source is staged.
    boolean isNull = false;
    try
    {
      BLOB content = this.getContentReadOnly();    
      isNull = content == null;
    }
    catch(SQLException e)
    {
      // Ignore - treated as not null
    }
    return isNull;
  }
  
  //  Internal method - not a part of interface implementation
  //
  private void setLocalUpdateTime(Timestamp ts) throws SQLException
  {
    // Re-sets the current source so the struct holds it, then writes the timestamp straight into
    // it without the connection check or remote call of setUpdateTime.
    this.set_Source(this.get_Source());
    this.get_Source().setUpdatetime(ts);
  }

  private void syncWithArrivingOne(OrdDocDomain objToSync) throws SQLException
  {
    // Copy the object state from the arriving object
    m_ownerAttrIndex = objToSync.m_ownerAttrIndex;
    m_ownerNotModified = objToSync.m_ownerNotModified;
    m_connected = objToSync.m_connected;
    m_reuseLobs = objToSync.m_reuseLobs;
    // The current locators are saved before copyObject replaces the struct state, and restored
    // afterwards with the superclass setters, which do not notify the owner.
    BLOB tmpBlob = this.getContentReadOnly();
    CLOB tmpClob = this.getComments();
    copyObject(objToSync);
    super.setContent(tmpBlob);
    super.setComments(tmpClob);
  }

  public boolean isConnected()
  {
    // Reports the flag set by create, syncing or saving.
    return m_connected;
  }
  
  public int getTierInfo()
  {
    // Returns the client, middle or initial tier value held in m_tier.
    return m_tier;  
  }
  
    
  //TransactionStateListener methods
  
  public void removeListenerFromTransaction()
  {
    // Does nothing before a transaction has been assigned by setContext.
    if (m_transaction != null)
    {
      m_transaction.removeTransactionStateListener(this);    
    }
  }

  /**
   * An HTTP upload held for this domain is released on commit, and doneRollback below does the
   * same on rollback.
   */
  public void doneCommit(TransactionStateEvent event)
  {      
    // Release the upload file held with the Transaction/AM
    OrdDomainUtil.releaseOrdHttpUploadFile(this);        
  }
  
  public void doneRollback(TransactionStateEvent event)
  {      
    // Release the upload file held with the Transaction/AM
    OrdDomainUtil.releaseOrdHttpUploadFile(this);        
  }

}
