/*
 * Shared helpers for the ord media domains. They copy content between streams, files and
 * BlobDomains, fill in properties after a load, write a domain as XML with mimetype and content
 * children and read it back, print the matching DTD lines, and check attribute types. Client-side
 * remote classes are reached only by reflection, with each Method looked up once and cached in a
 * static field. Upload-file content sources are tied to the transaction through bindToTransaction
 * and let go through releaseOrdHttpUploadFile, which loadAndSetProperties calls after loading.
 */
package oracle.ord.im;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.jbo.TransactionStateListener;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.RepConversion;
import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.DomainOwnerInterface;
import oracle.jbo.domain.LobInterface;
import oracle.jbo.domain.XMLDomainFactory;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.SQLBuilderFactory;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This is an utility class for OrdDomain type mapping.
 *
 */


public class OrdDomainUtil {
    private OrdDomainUtil() {
    }


    //Applicationmodule's method

    static  final String CLIENT_APPMODULE_CLASS =
        "oracle.jbo.client.remote.ApplicationModuleImpl";

    //client util  class
    static  final String CLIENT_ORD_UTIL_CLASS =
        "oracle.jbo.client.remote.OrdClientUtil";

    //Domain class
    static  final String ORD_IMAGE_DOMAIN =
        "oracle.ord.im.OrdImageDomain";
    static  final String ORD_AUDIO_DOMAIN =
        "oracle.ord.im.OrdAudioDomain";
    static  final String ORD_VIDEO_DOMAIN =
        "oracle.ord.im.OrdVideoDomain";
    static  final String ORD_DOC_DOMAIN =
        "oracle.ord.im.OrdDocDomain";
    static  final String ORD_IMAGE_SIGNATURE_DOMAIN =
        "oracle.ord.im.OrdImageSignatureDomain";


    //Orddata's class
    static  final String ORD_IMAGE =
        "oracle.ord.im.OrdImage";
    static  final String ORD_AUDIO =
        "oracle.ord.im.OrdAudio";
    static  final String ORD_VIDEO =
        "oracle.ord.im.OrdVideo";
    static  final String ORD_DOC =
        "oracle.ord.im.OrdDoc";
    static  final String ORD_IMAGE_SIGNATURE =
        "oracle.ord.im.OrdImageSignature";


    //ordimage... simple name
    static  final String IMAGE_DOMAIN = "OrdImageDomain";
    static  final String AUDIO_DOMAIN = "OrdAudioDomain";
    static  final String VIDEO_DOMAIN = "OrdVideoDomain";
    static  final String DOC_DOMAIN = "OrdDocDomain";
    static  final String IMAGE_SIGNATURE_DOMAIN =
        "OrdImageSignatureDomain";

    // The description for CT and MT
    static final int TIER_CT = 1;
    static final int TIER_MT = 2;
    static final int TIER_UNKNOWN = 0;

    //Buffer length used to transfer the data from inputstream to outputstream
    static int BUFFER_LENGTH = 4096;

    /**
     * Cached reflective handle, filled on the first getInvokeDomainMethod call and reused after
     * that.
     */
    private static Method invocator=null;
    
    static Method getInvokeDomainMethod(){
        try{
            if (invocator==null){
                // The parameter types are Row, String, boolean, String, String[] and Object[]; any
                // lookup failure, such as the class being absent, comes out as a JboException.
                invocator=Class.forName(OrdDomainUtil.CLIENT_APPMODULE_CLASS).getMethod("invokeDomainMethod", new Class[]{Class.forName("oracle.jbo.Row"), Class.forName("java.lang.String"),Boolean.TYPE, Class.forName("java.lang.String"), Class.forName("[Ljava.lang.String;"), Class.forName("[Ljava.lang.Object;")});
            }
            return invocator;
        }
        catch (Exception e)
        {
            throw new JboException(e);
        }  
   }
    
    /**
     * The three listener handles below follow the same lazy lookup and wrapping, against the
     * static methods of OrdClientUtil.
     */
    private static Method addCPListener=null;
    
    static Method getAddCPListenerMethod(){
        try{
            if (addCPListener==null){
                addCPListener=Class.forName(OrdDomainUtil.CLIENT_ORD_UTIL_CLASS).getMethod("addClientPostListener", new Class[]{Class.forName("oracle.jbo.Transaction"),Class.forName("java.lang.Object")});
            }
            return addCPListener;
        }
        catch (Exception e)
        {
            throw new JboException(e);
        }  
    }
    
    private static Method removeCPListener=null;
    
    static Method getRemoveCPListenerMethod(){
        try{
            if (removeCPListener==null){
                removeCPListener=Class.forName(OrdDomainUtil.CLIENT_ORD_UTIL_CLASS).getMethod("removeClientPostListener", new Class[]{Class.forName("oracle.jbo.Transaction"),Class.forName("java.lang.Object")});
            }
            return removeCPListener;
        }
        catch (Exception e)
        {
            throw new JboException(e);
        }  
    }
    
    private static Method getOrdCPListener=null;
    
    static Method getGetOrdCPListenerMethod(){
        try{
            if (getOrdCPListener==null){
                getOrdCPListener=Class.forName(OrdDomainUtil.CLIENT_ORD_UTIL_CLASS).getMethod("getOrdCPListener", new Class[]{Class.forName("oracle.jbo.Transaction"),Class.forName("oracle.ord.im.OrdDomainIOInterface")});
            }
            return getOrdCPListener;
        }
        catch (Exception e)
        {
            throw new JboException(e);
        }  
    }
    
    static Object getOrdPostListener(Transaction amRemote, OrdDomainIOInterface listener){
        Object cp=null;
        try {
            Method getOrdCPListener=OrdDomainUtil.getGetOrdCPListenerMethod();
            // The target is null because the OrdClientUtil methods are static; the result is an
            // OrdClientPostListener, returned as Object, which keeps the client class out of this
            // signature.
            cp=getOrdCPListener.invoke(null,new Object[]{amRemote,listener});
        }
        catch (Exception e){
            // Errors thrown inside the target arrive as an InvocationTargetException and are
            // wrapped as well.
            throw new JboException(e);
        }
        return cp;
    }
    
    static void removeOrdPostListener(Transaction amRemote, Object listener){
        try {
            Method removeCPListener=OrdDomainUtil.getRemoveCPListenerMethod();
            removeCPListener.invoke(null,new Object[]{amRemote,listener});
        }
        catch (Exception e){
            throw new JboException(e);
        }
    }
    
    static void addOrdPostListener(Transaction amRemote, Object listener){
        try {
            Method addCPListener=OrdDomainUtil.getAddCPListenerMethod();
            addCPListener.invoke(null,new Object[]{amRemote,listener});
        }
        catch (Exception e){
            throw new JboException(e);
        }
    }
    
    /**
     * This method is used to get the rowimpl associated with current LobInterface Object
     *
     * @return: the owner at the end of the LobInterface chain
     */
    static DomainOwnerInterface getOwnerRow(LobInterface localDomain) {

        //This domain is used to get the last LobInterface in the series.
        DomainOwnerInterface owner = localDomain.getOwner();
        // Climbs through nested LOB domains, each owned by the next, until it reaches an owner
        // that is not a LobInterface, normally the row; a null owner also ends the loop.
        while (owner instanceof LobInterface) {
            LobInterface tempDomain = (LobInterface) owner;
            owner = tempDomain.getOwner();
        }

        return (owner);
    }

    /**
     * This method is used to get id of LobInterface for look up from the client
     *
     * @return: String
     */
    static String getRemoteIdString(LobInterface localDomain) {
        // Builds a dotted path of owner attribute indexes, from the outermost domain down.
        // Example: a domain at index 3, owned by a domain at index 1, owned by a row, starts as
        // "3"; the loop inserts '.' and then 1 at the front to give "1.3", and stops at the row.
        StringBuffer id = new StringBuffer();
        id.append(localDomain.getOwnerAttributeIndex());
        LobInterface tempDomain = localDomain;
        DomainOwnerInterface owner = localDomain.getOwner();
        while (owner instanceof LobInterface) {
            tempDomain = (LobInterface) owner;
            id = id.insert(0, '.').
                    insert(0, tempDomain.getOwnerAttributeIndex());
            owner = tempDomain.getOwner();
        }

        Diagnostic.println("domain's m_indexString is " + id);

        return (id.toString());
    }

    static SQLException unwrapSQLException(InvocationTargetException e) throws
        Exception {

        // Expects the target to be a JboException whose first detail is another
        // InvocationTargetException wrapping the SQLException; any other shape fails with a
        // ClassCastException.
        InvocationTargetException ee2 =
            (InvocationTargetException) ((JboException) e.getTargetException()).getDetails()[0];

        return ((SQLException) ee2.getTargetException());
    }


    /**
     * This method is used to copy data from an input stream to an output stream, closing both
     */
    static void fromInputToOutput(InputStream ins, OutputStream outs) throws
        IOException {
        // Copies in chunks of BUFFER_LENGTH (4096) bytes. Both streams are closed, output first,
        // also when the copy fails.
        byte[] buffer = new byte[OrdDomainUtil.BUFFER_LENGTH];
        int length;
        try {
            // read returns -1 only at the end of the stream, and each pass writes only the bytes
            // actually read.
            while ((length = ins.read(buffer)) != -1) {
                outs.write(buffer, 0, length);
            }
        } finally {
            outs.close();
            ins.close();
        }
    }

    /**
     * This method is used to get data from OracleDB or BFile and save it in file
     *
     * @param filename : the name of the output file
     */
    static boolean getDataInFile(String filename,
                                        BlobDomain internalDomain) throws
        IOException {
        FileOutputStream fos = null;
        InputStream ins = null;
        // Never changed, so the method either returns true or throws.
        boolean out = true;
        try {
            File targetFile = new File(filename);
            fos = new FileOutputStream(targetFile);
            ins = internalDomain.getInputStream();
            fromInputToOutput(ins, fos);
        } catch (IOException e) {
            if (fos != null) {
                fos.close();
            }
            if (ins != null) {
                ins.close();
            }
            throw e;
        }

        return out;

    }


    /**
     * obj must be an EntityImpl, otherwise the cast throws.
     */
    static void updateRow(Object obj) {
        // 2 is the update operation
        SQLBuilderFactory.create().doEntityDML((EntityImpl) obj, 2, null);
    }

  /**
   * Returns a factory that rebuilds a domain of attrClass from the XML written by
   * getXMLContentNode.
   */
  static XMLDomainFactory getXMLDomainFactory(final Class attrClass){
    return new DomainFactory(attrClass);
  }
  
  static class DomainFactory implements XMLDomainFactory{
    Class mAttrClass = null;
  
    DomainFactory(Class attrClass){
      mAttrClass = attrClass;
    }
    
    public DomainInterface createDomainFromXMLElement(Element blobDomainElement){
      Object domain=null;
    
      //create an object of the attribute's class
      try {
        // Needs a public no-argument constructor; if construction fails, domain stays null and
        // null is returned.
        domain = mAttrClass.newInstance();
      } catch (Exception e) {
        domain = null;
      }
      
      //if the Domain created is a OrdDomain, fill it with the mimetype and content from the XML
      if (domain instanceof OrdDomainIOInterface){
        String mimetype=null;
        String data=null;
        // The element's first child is taken as the wrapper that holds mimetype and content; each
        // value is used only when exactly one such child exists.
        XMLElement firstChild = (XMLElement)blobDomainElement.getFirstChild();
                
        NodeList mimetypeL = firstChild.getChildrenByTagName("mimetype");
        if(mimetypeL.getLength() == 1){
          XMLText mimetypeNodeText = (XMLText)((Element)mimetypeL.item(0)).getFirstChild();
          mimetype = mimetypeNodeText.getNodeValue();
        }
        
        NodeList content = firstChild.getChildrenByTagName("content");
        if(content.getLength() == 1){
          XMLText dataNodeText = (XMLText)((Element)content.item(0)).getFirstChild();
          data = dataNodeText.getNodeValue();
        }
        
        byte [] byteData = null;
        try {
          // Missing or unconvertible content yields an empty array rather than an error.
          byteData = RepConversion.convertHexStringToByte(data);
        }catch (Exception e){
          byteData = new byte[0];
        }
        ((OrdDomainIOInterface) domain).setContentSource(new OrdByteArraySource(byteData));
        try {
          ((OrdDomainIOInterface) domain).setMimeType(mimetype);
        } catch (SQLException e) {
          throw new JboException(e);
        }
      }
      return (DomainInterface)domain;
    }
  }

    /**
     * True only when the BlobDomain cache has been modified; a SQLException counts as no content.
     */
    private static boolean blobContainContent(OrdDomainIOInterface domain){
        BlobDomain blobDomain = null;
        boolean domainContainContent = false;
        try {
            blobDomain = domain.getContentAsBlobDomain();
            domainContainContent = blobDomain.isCacheDataModified();
        } catch (SQLException e) {
            //do nothing, return false
        }
        return domainContainContent;
    }

    /**
     * Takes content from the first available place: a set content source, then a modified blob
     * cache, then the stored data through getDataInByteArray. The bytes are turned into text with
     * RepConversion.bArray2String, and createDomainFromXMLElement reads that text back with
     * convertHexStringToByte.
     */
    static Node getXMLContentNode(Document doc, OrdDomainIOInterface domain, String elementName){
        String mimetype = null;
        String data = null;
        byte[] byteData = null;

        OrdContentSource oacs = domain.getContentSource();
        //Check whether there is OrdContentSource associated
        if (oacs != null){
          //Get the OrdContentSource's mimetype and data
          try{
            // The whole stream is read, whatever the length says, and then closed.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            fromInputToOutput(oacs.getInputStream(), bos);
            byteData = bos.toByteArray();
          }catch (IOException e){
            // A failed read gives empty data, so no content child is written.
            byteData = null;
          }          
          if (byteData != null){
            data = RepConversion.bArray2String(byteData);
          }else{
            data = "";
          }
          mimetype = oacs.getMimeType();
        }else {
          //Check whether there is content in BlobDomain
          if (blobContainContent(domain)){
            try {
              mimetype = domain.getMimeType();
            } catch (SQLException e){
              mimetype = null;
            }
            try{
              byteData = domain.getContentAsBlobDomain().getStorageByteArray();
            }catch(SQLException e){
              byteData = null;
            }
            if (byteData != null){
              data = RepConversion.bArray2String(byteData);
            }else{
              data = "";
            }
          }else {
            try {
              mimetype = domain.getMimeType();
            } catch (SQLException e){
              mimetype = null;
            }
            try{
              byteData = domain.getDataInByteArray();
            }catch(Exception e){
              byteData = null;
            }
            if (byteData != null){
              data = RepConversion.bArray2String(byteData);
            }else{
              data = "";
            }
          }
        }
        Node node = doc.createElement(elementName);
        // A null or empty mimetype or data leaves out its child, so the result may be an empty
        // element named elementName.
        if ((mimetype != null) && (! mimetype.equals(""))){
          Node mimeNode = doc.createElement("mimetype");
          mimeNode.appendChild(doc.createTextNode(mimetype));
          node.appendChild(mimeNode);
        }
        if ((data != null) && (! data.equals(""))){
          Node blobNode = doc.createElement("content");
          blobNode.appendChild(doc.createTextNode(data));
          node.appendChild(blobNode);
        }
        return(node);
    }

    /**
     * Used after content has been loaded. When setProperties fails with a SQLException, the
     * properties come from the source instead: the update time is cleared, the length is set
     * unless the source reports -1, and the mimetype is set when the source has one.
     */
    static void setPropertiesAfterLoading(OrdDomainIOInterface domain)
        throws IOException, SQLException {

      //The OrdContentSource could be OrdHttpUploadFileSource. If so, release its file at the end of set Properties
      OrdContentSource oacs = domain.getContentSource();
      try
      {
          domain.setProperties();
      }catch (SQLException e){
          domain.setUpdateTime(null);
          int length = oacs.getContentLength();
          if (length != -1){
            domain.setContentLength(length);
          }
          String mimetype=oacs.getMimeType();
          if (mimetype != null) {
            domain.setMimeType(mimetype);
          }
      }finally 
      {
          // Runs on success and on failure alike, so an upload-file source is released in both
          // cases.
          if (oacs instanceof OrdHttpUploadFileSource){
              ((OrdHttpUploadFileSource)oacs).release();
          }
      }
  }

    /**
     * This method is a internal interface to fill the data
     * from an external data structure to an internal cache  structure in Java
     */

    public static void loadAndSetProperties(OrdDomainIOInterface domain)
        throws IOException, SQLException {
        
        // ocs must be set; OrdClientPostListener sets it just before calling. The order matters.
        // The source stream is copied into the blob's output stream first, since properties are
        // read from loaded content. The source is cleared last, so getXMLContentNode afterwards
        // takes content from the blob.
        OrdContentSource ocs = domain.getContentSource();
        BlobDomain blobDomain = domain.getContentAsBlobDomain();
        OutputStream outputStream = blobDomain.getOutputStream();
        fromInputToOutput(ocs.getInputStream(), outputStream);
        
        setPropertiesAfterLoading(domain);
        releaseOrdHttpUploadFile(domain);
        domain.setContentSource(null);
    }

    /**
     * Prints the DTD line for elementName once per table of defined names; the shared mimetype and
     * content definitions are printed once, tracked under the key "mimetype". Example: with an
     * empty table, "Photo" and printAllElementDefs true, it prints both parts and returns the
     * ELEMENT line, a newline and the two definitions. A second call for "Photo" prints nothing
     * and returns "".
     */
    public static String printXMLDefinition(Hashtable alreadyDefinedElements, PrintWriter out,boolean printAllElementDefs, String elementName){
        StringBuffer doctypeB = null;
        StringBuffer additionalDefs = null;
        String newline = null;
        try {
          // Writes one newLine through a BufferedWriter to obtain the platform line separator.
          CharArrayWriter cWriter = new CharArrayWriter();
          BufferedWriter bWriter = new BufferedWriter(cWriter);
          bWriter.newLine();
          bWriter.close();
          newline = cWriter.toString();
        }catch(IOException e){
          throw new JboException(e);
        }
        if (alreadyDefinedElements.get(elementName) == null){
          //Dump a DOCTYPE line for an element definition
          doctypeB = new StringBuffer("<!ELEMENT ");
          doctypeB.append(elementName);
          doctypeB.append(" (mimetype?, content?)>");
          alreadyDefinedElements.put(elementName,elementName);
          out.println(doctypeB.toString());
          if (alreadyDefinedElements.get("mimetype") == null) {
            alreadyDefinedElements.put("mimetype","mimetype");
            additionalDefs = new StringBuffer("<!ELEMENT mimetype (#PCDATA)>");
            additionalDefs.append(newline);
            additionalDefs.append("<!ELEMENT content (#PCDATA)>");
            out.println(additionalDefs.toString());
          }
        }
      if (doctypeB == null){
        return("");
      }
      // The shared definitions are appended only if this call printed them.
      if (printAllElementDefs && additionalDefs != null){
        return(doctypeB.append(newline).append(additionalDefs).toString());
      }
      return(doctypeB.toString());
    }

  /**
   * Matches only the five fully qualified domain class names; a subclass or any other type gives
   * false.
   */
  public static boolean isOrdDomainType(AttributeDef attrDef){
    String domainClass =attrDef.getJavaType().getName();
    if(domainClass.equals(OrdDomainUtil.ORD_IMAGE_DOMAIN)||domainClass.equals(
            OrdDomainUtil.ORD_AUDIO_DOMAIN)||domainClass.equals(OrdDomainUtil.ORD_VIDEO_DOMAIN)||domainClass.equals(OrdDomainUtil.ORD_DOC_DOMAIN)||domainClass.equals(OrdDomainUtil.ORD_IMAGE_SIGNATURE_DOMAIN)) {
      return true;
    } else {
      return false;
    }
    
  }

  /**
   * Accepts both fully qualified and simple names, for example "OrdImageDomain" or
   * "oracle.ord.im.OrdImageDomain".
   */
  public static boolean isOrdDomainType(String domainClass){
    boolean retValue=false;
    if(domainClass.equals(OrdDomainUtil.ORD_IMAGE_DOMAIN)||domainClass.equals(
            OrdDomainUtil.ORD_AUDIO_DOMAIN)||domainClass.equals(OrdDomainUtil.ORD_VIDEO_DOMAIN)||domainClass.equals(OrdDomainUtil.ORD_DOC_DOMAIN)||domainClass.equals(OrdDomainUtil.ORD_IMAGE_SIGNATURE_DOMAIN) ||
        domainClass.equals(OrdDomainUtil.IMAGE_DOMAIN)|| domainClass.equals(
            OrdDomainUtil.AUDIO_DOMAIN)|| domainClass.equals(OrdDomainUtil.VIDEO_DOMAIN)||domainClass.equals(OrdDomainUtil.DOC_DOMAIN)||domainClass.equals(OrdDomainUtil.IMAGE_SIGNATURE_DOMAIN)
        ) {
      retValue=true;
    } 
        
    return retValue;
      
  }
  /**
   * Creates an instance only for an ord domain type; for any other type it throws
   * NotOrdDomainException with the type name.
   */
  public static Object newInstance(AttributeDef attrDef) throws InstantiationException,IllegalAccessException{
      if (isOrdDomainType(attrDef)){
        return attrDef.getJavaType().newInstance();
      }else{
        throw new NotOrdDomainException(attrDef.getJavaType().getName());
      }
  }

    /**
     * Acts only for an upload-file source: it releases that source and calls
     * removeListenerFromTransaction, undoing bindToTransaction; the domain must implement
     * OrdDomainState.
     */
    static void releaseOrdHttpUploadFile(OrdDomainIOInterface domain){
        if (domain != null) {
          OrdContentSource oacs = domain.getContentSource(); 
          if (oacs != null){
            if (oacs instanceof OrdHttpUploadFileSource){
                ((OrdHttpUploadFileSource)oacs).release();
                ((OrdDomainState)domain).removeListenerFromTransaction();
            }
          }          
        }
    }

    /**
     * Registers the domain as a transaction state listener only when its source is an upload-file
     * source and txn is non-null; the domain must implement TransactionStateListener.
     */
    static void bindToTransaction(OrdDomainIOInterface domain, Transaction txn){
        OrdContentSource oacs = domain.getContentSource();
        //Check whether there is OrdContentSource associated
        if (oacs != null && txn != null) {
          if (oacs instanceof OrdHttpUploadFileSource) {
              txn.addTransactionStateListener((TransactionStateListener) domain);
          }
        }
    }
}
