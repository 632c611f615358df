package oracle.ord.im;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapts an OrdHttpUploadFile to OrdContentSource so uploaded content can serve as an import
 * source. Every method delegates to the wrapped file.
 */
public class
OrdHttpUploadFileSource implements OrdContentSource
{
  /**
   * Set by the constructor or the setter. The delegating methods dereference it, so calling them
   * while it is null throws NullPointerException.
   */
  private OrdHttpUploadFile m_file = null;

  /***********************************************************************
   *
   * METHOD: OrdHttpUploadFileSource
   *
   *  DESCRIPTION
   *    constructor.
   *
   * PARAMETERS
   *    file:    The OrdHttpUploadFile content that is source of import.
   *
   ***********************************************************************/
  public
  OrdHttpUploadFileSource( OrdHttpUploadFile file )
  {
    m_file = file ;
  }


  /***********************************************************************
   *
   * METHOD: setOrdHttpUploadfile
   *
   *  DESCRIPTION
   *    This method is to set the OrdHttpUploadFile object being used as the
   *source of import
   *
   * PARAMETERS
   *    file:       The OrdHttpUploadFile that is source of import.
   *
   ***********************************************************************/
  public void
  setOrdHttpUploadFile( OrdHttpUploadFile file )
  {
    m_file = file ;
  }

  /***********************************************************************
   *
   * METHOD: getOrdHttpUploadfile()
   *
   *  DESCRIPTION
   *    This method is to get the OrdHttpUploadFile object being used as the
   *source of import
   *
   *
   ***********************************************************************/
  public OrdHttpUploadFile
  getOrdHttpUploadFile()
  {
    return m_file ;
  }

  /***********************************************************************
   *
   * METHOD: getInputStream
   *
   *  DESCRIPTION
   *    This method is to get an open InputStream on the content which is source
   *     of import.
   *
   *  RETURNS
   *    InputStream of the OrdHttpUploadFile content that is source of import.
   * PARAMETERS
   *
   * THROWS:
   *    IOException
   *
   ***********************************************************************/
  public InputStream
  getInputStream() throws IOException
  {
    // Each call asks the wrapped file again. Stream behaviour and any IOException come from that
    // file.
    return m_file.getInputStream();
  }

  /***********************************************************************
   *
   * METHOD: getContentLength
   *
   *  DESCRIPTION
   *    This method is to get the byte size of the content source that is the
   *    source of import
   *
   *  RETURNS
   *    Integer number of bytes to be imported.
   * PARAMETERS
   *
   * THROWS:
   *    IOException
   *
   ***********************************************************************/
  public int
  getContentLength() throws IOException
  {
    // The length is an int, so this source can report at most Integer.MAX_VALUE bytes.
    return m_file.getContentLength();
  }

  /***********************************************************************
   *
   * METHOD: getMimeType
   *
   *  DESCRIPTION
   *    This method is to get the MIME type for this source.
   *
   *  RETURNS
   *    Mime Type String (for example image/gif)
   *
   * PARAMETERS
   *
   ***********************************************************************/
  public String
  getMimeType()
  {
    return m_file.getMimeType();
  }

  /***********************************************************************
   *
   * METHOD: release
   *
   *  DESCRIPTION
   *    This method is to force this object to release any cached information
   * that it owns.
   *
   *
   * PARAMETERS
   *
   ***********************************************************************/
  public void
  release()
  {
    // Forwards release to the wrapped file. This source keeps its reference afterwards and still
    // delegates to the same file.
    m_file.release();
  }

}
