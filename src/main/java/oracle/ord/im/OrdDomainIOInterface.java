package oracle.ord.im;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.jbo.domain.BFileDomain;
import oracle.jbo.domain.BlobDomain;

/**
 * <p>
 * This is the interface for OrdDomainOracle
 */
public interface OrdDomainIOInterface {
    /***
     * This method is to get the attribute as a BlobDomain (Internal use).
     *
     * @return BlobDomain. Used internaly, never be set to null.
     */
    public BlobDomain getContentAsBlobDomain() throws SQLException;

    /****
     * This method is to get the attribute content as a BFileDomain.
     *
     * @return BFileDomain.
     */
    public BFileDomain getBFileDomain() throws SQLException;

    /**
     * This method is to clear the Local flag, this method is used internally
     *
     */
    public void clearLocal() throws SQLException;

    /**
     * This method is to check if the data is  stored locally
     *
     * @return boolean value. True stands for stored locally, false stand for stored on server.
     */
    public boolean isLocal() throws SQLException;

    /**
     * This method is to set the local flag, this method is used internally
     *
     */
    public void setLocal() throws SQLException;

    /**
     * This method associate a BFile with the attribute.
     *
     * @param l_sourcetype The source type, should always be "file"
     * @param l_sourceLocation The location of the BFILE
     * @param l_sourcename The name of the BFILE
     */
    public void setSource(String l_sourcetype, String l_sourceLocation,
                          String l_sourcename) throws SQLException;

    /**
     * This method is to get the BFile type
     *
     * @return file type. For example: "file"
     */
    public String getSourceType() throws SQLException;

    /**
     * Returns the location from which the image was loaded.
     *
     * @return The location from which the image was loaded
     */
    public String getSourceLocation() throws SQLException;

    /**
     * Returns the name from which the image was loaded.
     *
     * @return The name from which the image was loaded
     */
    public String getSourceName() throws SQLException;

    /*
                                     set the updatetime, used internally.

                                     @param ts Timestamp of the updatetime
                                  */
    public void setUpdateTime(Timestamp ts) throws SQLException;

    /**
     * This method is to get the update time of the content.
     *
     * @return Timestamp of the last updatetime of the content
     */
    public Timestamp getUpdateTime() throws SQLException;

    /*
                                   set the content length in OracleDB.
                                   Remark: This method is only used internally in the domain. Content length
                                           can only be true content length or -1. If use the value which is
                                           not true content Length, the getContent can have problem.
                                   @param l length of the content
                                */
    public void setContentLength(int l) throws SQLException;

    /**
     * This method is to get the length of the content. This method will return the true length
     * if the content exists
     *
     * @return content length
     */
    public int getContentLength() throws SQLException;

    /**
     * This method is to set the mimetype of content. It is very important to keep  mimetype consistant
     * whith content. (Like gif content, mimetype should be image/gif)
     *
     * @param mimeType
     */
    public void setMimeType(String mimeType) throws SQLException;

    /**
     * This method is to get the mimetype of content.
     *
     * @return mimetype
     */
    public String getMimeType() throws SQLException;


    /**
     * This method load the properties from one specific source
     *
     */
    public void setProperties() throws SQLException;

    /**
     * This method will delete the content. It will make the content length be 0, set updateTime
     * to be null and set local to be true.
     *
     */
    public void deleteContent() throws SQLException;


    /**
     * This is a combo method, equivalent to:
     * OrdDoc.deleteContent();
     * OrdDoc.setContent(filename,srcLocation,srcName);
     * OrdDoc.setProperties();
     *
     * @param filename  Location of the file
     */
    public boolean loadDataFromFile(String filename) throws IOException, SQLException;

    /**
     * This is a combo method, equivalent to:
     * OrdDoc.deleteContent();
     * OrdDoc.setContent(instream);
     * OrdDoc.setProperties();
     *
     * @param instream  the instream created from one specific source
     */
    public boolean loadDataFromInputStream(InputStream instream) throws IOException, SQLException;

    /**
     * This is a combo method, equivalent to:
     * OrdDoc.deleteContent();
     * OrdDoc.setContent(byte[]);
     * OrdDoc.setProperties();
     *
     * @param b  the byte[] loaded from specific source
     */
    public boolean loadDataFromByteArray(byte[] b) throws IOException, SQLException;

   
    /**
     * This method is to get the data from OracleDB or BFile and then store in a file
     *
     * @param filename : the name of the file
     */
    public boolean getDataInFile(String filename) throws IOException, SQLException;

    
    /**
     * This method is to read and retrieve the blob domain data to cache
     *
     * @return Instream from the cache
     */
    public InputStream getDataInStream() throws SQLException;

  
    /**
     * This method is to return the content as a byte array
     *
     * @return the content in byte[], null if no content
     */
    public byte[] getDataInByteArray() throws OutOfMemoryError,IOException,SQLException ;

    /**
     * This method associate a domain with the source defined in OrdContentSource.
     *
     * @param source the OrdContentSource
     */
    public void setContentSource(OrdContentSource source);

    /**
     * This method is to get the OrdContentSource. It may return null if no source defined.
     *
     * @return OrdContentSource source
     */    
    public OrdContentSource getContentSource();
  
}
