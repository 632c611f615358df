/*
 * Wraps an image signature BLOB as a business-components domain and routes its signature
 * operations by tier. setContext records the owner row, the owner attribute index, the transaction
 * and the tier. create, called through the shared factory instance, builds instances from database
 * STRUCTs and marks them connected. In the client tier, equals, generateSignature, isSimilar and
 * evaluateScore are forwarded by reflection through the transaction, together with the owner row
 * and a remote id string; in the middle tier they run locally on the superclass. Serialization and
 * the syncServerLob/syncClientLob pair carry state between the two sides, and the signature
 * methods require m_connected to be true first.
 */
package oracle.ord.im;

import com.sun.java.util.collections.HashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.DomainOwnerInterface;
import oracle.jbo.domain.LobInterface;
import oracle.jbo.domain.XMLDomainFactory;
import oracle.jbo.domain.XMLDomainInterface;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.BLOB;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

/** class to represent the Oracle image signature based on a BLOB object.
*/
public class
OrdImageSignatureDomain extends OrdImageSignature
  implements LobInterface,
             OrdDomainState,
             XMLDomainInterface,
             Serializable
{


  /**
   * Stays unknown until create or setContext runs; while unknown, equals returns false and none of
   * the tier branches in generateSignature, isSimilar or evaluateScore runs.
   */
  private int m_tier = OrdDomainUtil.TIER_UNKNOWN;
  /**
   * Set by create when the STRUCT has a connection and by syncServerLob after copying the
   * signature; copied across by syncClientLob and serialization. generateSignature, isSimilar and
   * evaluateScore check it first.
   */
  private boolean m_connected = false;
  private oracle.jbo.domain.DomainOwnerInterface m_owner = null;
  /**
   * Remains -1 until setContext finds key "0" in its map; setAttribute uses it to write this
   * domain back into the owner row.
   */
  private int m_ownerAttrIndex = -1;
  /**
   * Computed on the first getRemoteIdString call and reused afterwards.
   */
  private String m_indexString = null;
  /**
   * Target object of the reflective client-tier calls.
   */
  private oracle.jbo.Transaction m_transaction;
  /**
   * The single instance returned by both factory getters; its create method produces the real
   * instances.
   */
  private static final OrdImageSignatureDomain m_sOrdImageSignatureDomainFactory = new OrdImageSignatureDomain();

  /** Creates a domain holding an empty signature BLOB.
  */
  public
  OrdImageSignatureDomain()
  {
    // A freshly built domain starts with an empty locator instead of a null signature.
    try {
      super.setSignature(BLOB.empty_lob());
    } catch (SQLException sqe) {
      // Should never happen
      throw new JboException(sqe);
    }
  }

  /** Returns the factory of the OrdImageSignatureDomain object.
  */
  public static CustomDatumFactory
  getFactory()
    {
      return m_sOrdImageSignatureDomainFactory;
    }

  /** Returns the factory of the OrdImageSignatureDomain object.
   */
  public static CustomDatumFactory
  getCustomDatumFactory()
    {
      return m_sOrdImageSignatureDomainFactory;
    }



  /**
   * Returns the domain itself, not the BLOB.
   */
  public Object getData()
  {
    return this;
  }

  /**
   * Reads string keys from a HashMap passed as defaultVal. For example, the map {"0"->3} with a
   * plain transaction gives index 3 and the middle tier, while a map that also contains "3" gives
   * the client tier.
   */
  public void setContext(oracle.jbo.domain.DomainOwnerInterface owner,
                         oracle.jbo.Transaction transaction,
                         Object defaultVal)
  {
    m_owner = owner;
     HashMap map = (HashMap)defaultVal;

     // If "0" is absent, the index already held is kept, so it is -1 on the first call.
     Integer index = (Integer) map.get("0");
     int indexVal = m_ownerAttrIndex;
     if (index != null)
     {
     	indexVal = index.intValue();
     }
     
     m_ownerAttrIndex = indexVal;

    // default value is middle tier
    m_tier = OrdDomainUtil.TIER_MT;
    // Only the presence of key "3" matters; its value is never read.
    if (map.get("3") != null)
    {
    	m_tier = OrdDomainUtil.TIER_CT;
    }

    // an ApplicationModule transaction switches to tier 1
    if (transaction instanceof ApplicationModule)
      m_tier = OrdDomainUtil.TIER_CT;
    // Stored for the client-tier reflective calls made later.
    m_transaction = transaction;
  }

  /**
   * Returns a constant name, not the signature contents.
   */
  public String
  toString()
  {
    return "OrdImageSignatureDomain";
  }

  /**
   * Called on the factory instance for each fetched value; a null datum yields null, and a datum
   * that is not a STRUCT fails the cast.
   */
  public CustomDatum
  create( Datum datum, int sqltype ) throws SQLException
  {
    if ( datum == null )
    return null ;

    OrdImageSignatureDomain newobj = new OrdImageSignatureDomain() ;
    // Wraps the STRUCT using the base class SQL type name and attribute factory.
    newobj._struct   = new MutableStruct((STRUCT) datum,
      OrdImageSignatureBase._sqlType, OrdImageSignatureBase._factory);
    // Binds the context to the STRUCT's own connection, so later database work on this object uses
    // that connection.
    newobj._ctx = new OrdImageSignatureBase._Ctx(((STRUCT) datum).getConnection());
    newobj.conn = (oracle.jdbc.driver.OracleConnection)newobj._ctx.getConnection();

    // static tier information
    // At this point, we can only assume that it is middle tier.
    // the tier information will be corrected if needed in setContext
    // later when method is called on this object
    newobj.m_tier = OrdDomainUtil.TIER_MT ;
    // Without a connection, the object stays unconnected and the signature methods throw
    // NotConnectedException.
    if (newobj.conn != null)
      newobj.m_connected = true;
    return newobj ;
  }

  public static XMLDomainFactory getXMLDomainFactory(Class factoryType)
  {
    return OrdDomainUtil.getXMLDomainFactory(factoryType);
  }

  /**
   * Creates an empty element named by getXMLElementTag; the signature bytes are not written into
   * it.
   */
  public org.w3c.dom.Node getXMLContentNode(org.w3c.dom.Document document)
  {
    return document.createElement(getXMLElementTag());
  }

  /**
   * The hashtable acts as a registry so that each DTD declaration is printed once. On the first
   * call with an empty table, both element lines are printed, and the method returns both of them
   * joined by a newline if writeSignature is true, or only the first if it is false.
   */
  public String printXMLDefinition(Hashtable hashtable,
                                   PrintWriter pw,
                                   boolean writeSignature)
  {
    String xmlTag = getXMLElementTag();
    StringBuffer buf1 = null;
    StringBuffer buf2 = null;
    java.io.CharArrayWriter caw ;

    if (hashtable.get(xmlTag) == null)
    { // entity not defined
      buf1 = new StringBuffer("<!ELEMENT ");
      buf1.append(xmlTag);
      buf1.append(" (signature?)>");
      hashtable.put(xmlTag, xmlTag);
      pw.println(buf1.toString());

      // The signature declaration is considered only when this call has just declared the outer
      // element.
      if (hashtable.get("signature") == null)
      { // this entity not defined
        buf2 = new StringBuffer("<!ELEMENT signature (#PCDATA)>") ;
        hashtable.put("signature", "signature");
        pw.println(buf2.toString());
      }
    }

    caw = null ;

    // Writing newLine through a BufferedWriter into a CharArrayWriter captures the platform line
    // separator as a string.
    try
    {
      caw = new java.io.CharArrayWriter();
      java.io.BufferedWriter bw =
        new java.io.BufferedWriter(caw);
      bw.newLine();
      bw.close();
    }
    catch(java.io.IOException ioe)
    {
      throw new oracle.jbo.JboException(ioe);
    }

    String newline = caw.toString();

    // An outer element that was already registered produces an empty result, even when
    // writeSignature is true.
    if (buf1 == null)
      return "";
    if (writeSignature && buf2 != null)
      return buf1.append(newline).append(buf2).toString();
    else
      return buf1.toString();
  }


  /**
   * Used by both printXMLDefinition and getXMLContentNode, so a subclass that overrides it renames
   * the element in both places.
   */
  protected String getXMLElementTag()
  {
    return "OrdImageSignatureDomain" ;
  }

  public boolean
  equals( Object obj )
  {
    boolean bReturn = false ;
    String remoteMethodSig ="java.lang.Object";

    if (obj instanceof OrdImageSignatureDomain) {
      // A domain whose tier was never set compares unequal to everything, including itself.
      if (m_tier == OrdDomainUtil.TIER_UNKNOWN) // do not support double switch at this time
        return false ;

      // The client tier asks the remote side through the transaction, passing false where
      // generateSignature passes true; any failure, including a non-Boolean result, counts as not
      // equal.
      if (m_tier == OrdDomainUtil.TIER_CT) {
        java.lang.reflect.Method invokeDomainMethod =
          OrdDomainUtil.getInvokeDomainMethod();

        try {
          Object retObj =
            invokeDomainMethod.invoke(m_transaction,
                                      new Object[] {getOwnerRow(),
                                                      getRemoteIdString(),
                                                      new Boolean(false),
                                                      "equals",
                                                      new String[] {remoteMethodSig},
                                                      new Object[] {obj}});

          // hopefully won't throw an exception
          bReturn = ((Boolean)retObj).booleanValue();
        } catch (Exception e) {
          // anything wrong, just say not found
          bReturn = false;
        }

      } else if (m_tier == OrdDomainUtil.TIER_MT) {
        try {
          BLOB signA = getSignature();
          BLOB signB = ((OrdImageSignatureDomain)obj).getSignature();

          // Equal lengths plus B being found at offset 1 of A means the bytes match exactly; for
          // example, two 10-byte signatures are equal only if position returns 1.
          if (signA.length() == signB.length() &&
              signA.position(signB, 1) == 1)
            bReturn = true;
          else
            bReturn = false;
        } catch (Exception e) {
          // just return false
          bReturn = false;
        }
      }

    }

    return bReturn;
  }

  public void
  generateSignature( OrdImage im) throws SQLException
  {
    // The connection check comes before the tier check, so an unconnected domain fails in either
    // tier.
    if (!m_connected) {
      throw new NotConnectedException("generateSignature()",
                                      "OrdImageSignatureDomain");
    }

    // Client-tier call, with the boolean argument set to true; the result is discarded because the
    // method is void.
    if (m_tier == OrdDomainUtil.TIER_CT) {
      String methSig="oracle.ord.im.OrdImage";
      java.lang.reflect.Method invokeDomainMethod =
        OrdDomainUtil.getInvokeDomainMethod();

      try {
        invokeDomainMethod.invoke(m_transaction,
                                      new Object[] {getOwnerRow(),
                                                      getRemoteIdString(),
                                                      new Boolean(true),
                                                      "generateSignature",
                                                      new String[] {methSig},
                                                      new Object[] {im}});

        // void return: do nothing
        return;
      } catch (java.lang.reflect.InvocationTargetException ite) {
        // If the remote failure carries a SQLException, that exception is rethrown as it is;
        // otherwise the InvocationTargetException is wrapped in a JboException. The inner catch
        // clauses pass those two through unchanged.
        try {
          SQLException sqle = OrdDomainUtil.unwrapSQLException(ite);
          if (sqle != null)
            throw sqle;
          throw new JboException(ite);
        } catch (SQLException sqle) {
          throw sqle;
        } catch (JboException jboe) {
          throw jboe;
        } catch (Exception e) {
          throw new JboException(ite);
        }
      } catch (Exception e) {
        throw new JboException(e);
      }
    } else if (m_tier == OrdDomainUtil.TIER_MT) {
      // The owner is notified before the BLOB changes, and the domain is set back on its attribute
      // afterwards; both steps are skipped when there is no owner.
      domainToBeModified();
      super.generateSignature(im);
      setAttribute();
    }
  }

  /**
   * The argument must be an OrdImageSignatureDomain or the cast fails. The signature is copied
   * only if this side is connected or has a transaction, but the owner, connection and context are
   * always copied.
   */
  public void syncServerLob(LobInterface clnt) {
    if (clnt != null) {
      OrdImageSignatureDomain clntVal = (OrdImageSignatureDomain)clnt;

      if (m_connected ||
          m_transaction != null) {
        try {
          setSignature(clntVal.getSignature());
          m_connected = true;
        } catch (SQLException sqle) {
          throw new JboException(sqle);
        }
      }

      m_owner = clntVal.m_owner;
      super.conn = clntVal.conn;
      _ctx = clntVal._ctx;
    }
  }

  /**
   * Copies only the attribute index and the connected flag, which are the same two fields that
   * serialization carries.
   */
  public void syncClientLob(LobInterface svr) {
    if (svr != null) {
      OrdImageSignatureDomain svrVal = (OrdImageSignatureDomain)svr;
      m_ownerAttrIndex = svrVal.m_ownerAttrIndex;
      m_connected = svrVal.m_connected;
    }
  }

  /**
   * Always throws MethodNotImplementedException.
   */
  public long getSize() {
    // Unsupported for this domain, so callers must not rely on a size.
    throw new MethodNotImplementedException("getSize()",
                                            "OrdImageSignatureDomain");
  }

  private void
  domainToBeModified()
  {
    if (m_owner != null)
      m_owner.domainToBeModified(this);
  }

  private void
  setAttribute()
  {
    // Assumes that the owner is also an AttributeList.
    if (m_owner != null)
      ((oracle.jbo.AttributeList)m_owner).setAttribute(m_ownerAttrIndex,
                                                       this);
  }

  /**
   * The id is derived once by OrdDomainUtil and cached in m_indexString.
   */
  public String getRemoteIdString() {
    if (m_indexString == null)
      m_indexString = OrdDomainUtil.getRemoteIdString(this);
    return m_indexString;
  }

  /**
   * Both saveToDatabase overloads do nothing, because the signature is held in the BLOB itself.
   */
  public void saveToDatabase(Transaction tr) throws SQLException {
    // do nothing
  }

  public void saveToDatabase(Transaction tr,
                             Object oci)
    throws java.io.IOException,
           SQLException
  {
    // do nothing
  }

  /**
   * An exception while reading the signature is treated as not null, so prepareForDML leaves the
   * signature unchanged in that case.
   */
  private boolean isBlobNull()
  {
    boolean b = false;
    try
    {
      BLOB blob = getSignature();
      if (blob == null)
          b = true;
    }
    catch (Exception e) {} //no op

    return b;
  }

  /**
   * Replaces a null signature with an empty BLOB created from oci, so that the signature is
   * non-null before DML.
   */
  public void prepareForDML(Object oci) {
    if ( isBlobNull() )
    {
      try {
        setSignature(BlobDomain.createEmptyBLOB(oci));
      } catch (SQLException sqle) {
        throw new JboException(sqle);
      }
    }
  }

  public void
  loadFromDatabase(Transaction tr) throws Exception
  {
    // do nothing
  }

  public DomainOwnerInterface
  getOwner()
  {
    return m_owner;
  }

  /**
   * Derived through OrdDomainUtil rather than taken from m_owner; this is the row passed in the
   * remote calls.
   */
  private DomainOwnerInterface
  getOwnerRow()
  {
    return OrdDomainUtil.getOwnerRow(this);
  }

  public int getOwnerAttributeIndex()
  {
    return m_ownerAttrIndex;
  }

  /**
   * Both arguments must be OrdImageSignatureDomain instances and both must be connected. The tier
   * of the source alone chooses the path, and an unknown tier returns 0.
   */
  public
  static int
  isSimilar( OrdImageSignature source, OrdImageSignature ref,
             String consControls, float score ) throws SQLException
  {
    String remoteMethodSig="oracle.ord.im.OrdImageSignature";
    int bRet = 0;

    OrdImageSignatureDomain dom1 = (OrdImageSignatureDomain)source;
    OrdImageSignatureDomain dom2 = (OrdImageSignatureDomain)ref;
    if (dom1.m_connected &&
        dom2.m_connected) {
      if (dom1.m_tier == OrdDomainUtil.TIER_CT) {
        java.lang.reflect.Method invokeDomainMethod =
          OrdDomainUtil.getInvokeDomainMethod();

        try {
          Object retObj =
            invokeDomainMethod.invoke(dom1.m_transaction,
                                      new Object[] {dom1.getOwnerRow(),
                                                      dom1.getRemoteIdString(),
                                                      new Boolean(false),
                                                      "isSimilar",
                                                      new String[] {remoteMethodSig,
                                                                      remoteMethodSig,
                                                                      "java.lang.String",
                                                                      "float"},
                                                      new Object[] {dom1, dom2,
                                                                      consControls,
                                                                      new Float(score)}});

          // The remote side must return an Integer, or the cast fails and is wrapped in a
          // JboException below.
          bRet = ((Integer)retObj).intValue();
        } catch (java.lang.reflect.InvocationTargetException ite) {
          try {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(ite);
            if (sqle != null)
              throw sqle;
            throw new JboException(ite);
          } catch (SQLException sqle) {
            throw sqle;
          } catch (JboException jboe) {
            throw jboe;
          } catch (Exception e) {
            throw new JboException(ite);
          }
        } catch (Exception e) {
          throw new JboException(e);
        }
      } else if (dom1.m_tier == OrdDomainUtil.TIER_MT) {
        bRet = OrdImageSignature.isSimilar(source, ref,
                                           consControls, score);
      }
      return bRet;


    } else {
      throw new NotConnectedException ("isSimilar()",
                                       "OrdImageSignatureDomain");
    }
  }

  /**
   * Follows the same routing as isSimilar; an unknown tier on the source returns -1.0.
   */
  public
  static float
  evaluateScore( OrdImageSignature source, OrdImageSignature ref,
                 String consControls ) throws SQLException
  {
    float fRet = (float)(-1.0);
    String remoteMethodSig="oracle.ord.im.OrdImageSignature";
    OrdImageSignatureDomain dom1 = (OrdImageSignatureDomain)source;
    OrdImageSignatureDomain dom2 = (OrdImageSignatureDomain)ref;

    if (dom1.m_connected &&
        dom2.m_connected) {
      if (dom1.m_tier == OrdDomainUtil.TIER_CT) {
        java.lang.reflect.Method invokeDomainMethod =
          OrdDomainUtil.getInvokeDomainMethod();

        try {
          Object retObj =
            invokeDomainMethod.invoke(dom1.m_transaction,
                                      new Object[] {dom1.getOwnerRow(),
                                                      dom1.getRemoteIdString(),
                                                      new Boolean(false),
                                                      "evaluateScore",
                                                      new String[] {remoteMethodSig,
                                                                      remoteMethodSig,
                                                                      "java.lang.String"},
                                                      new Object[] {dom1, dom2,
                                                                      consControls}});

          fRet = ((Float)retObj).floatValue();
        } catch (java.lang.reflect.InvocationTargetException ite) {
          try {
            SQLException sqle = OrdDomainUtil.unwrapSQLException(ite);
            if (sqle != null)
              throw sqle;
            throw new JboException(ite);
          } catch (SQLException sqle) {
            throw sqle;
          } catch (JboException jboe) {
            throw jboe;
          } catch (Exception e) {
            throw new JboException(ite);
          }
        } catch (Exception e) {
          throw new JboException(e);
        }
      } else if (dom1.m_tier == OrdDomainUtil.TIER_MT) {
        fRet = OrdImageSignature.evaluateScore(source, ref,
                                               consControls);
      }
      return fRet;


    } else {
      throw new NotConnectedException ("evaluateScore()",
                                       "OrdImageSignatureDomain");
    }
  }

    /** This is the writeObject method required by the Serializable interface
      to have freedom of serializing instances of this domain independent
      of the underlying class implementation details.
      @param s    An instance of <code>java.io.ObjectOutputStream</code>
  */
  private void writeObject( ObjectOutputStream s )
    throws IOException
  {
    // Writes only the index and the flag. Tier, owner, transaction and signature are not restored
    // by readObject, so setContext or syncServerLob must supply them afterwards.
    s.writeInt(m_ownerAttrIndex);
    s.writeBoolean(m_connected);
  }

    /** This is the readObject method required by the Serializable interface
      to have freedom of serializing instances of this domain independent
      of the underlying class implementation details.
      @param s    An instance of <code>java.io.ObjectInputStream</code>
  */
  private void readObject( ObjectInputStream s )
    throws ClassNotFoundException, IOException
  {
    // The fields are read in the same order in which writeObject wrote them.
    m_ownerAttrIndex = s.readInt();
    m_connected = s.readBoolean();
  }

  public boolean isConnected() {
    return m_connected;
  }

  public int getTierInfo() {
    return m_tier;
  }

  /**
   * No listener is registered on the transaction, so there is nothing to remove.
   */
  public void removeListenerFromTransaction()
  {
    // do nothing
  }

}
