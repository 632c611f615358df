// Stand-in for the web toolkit's uploaded file: the file's bytes held in memory with its mime
// type, until release() drops them.
package oracle.ord.im;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OrdHttpUploadFile
{
  private byte[] m_content;
  private final String m_mimeType;

  public OrdHttpUploadFile(byte[] content, String mimeType)
  {
    m_content = content;
    m_mimeType = mimeType;
  }

  public InputStream getInputStream() throws IOException
  {
    if (m_content == null)
      throw new IOException("the upload file was released");
    return new ByteArrayInputStream(m_content);
  }

  public int getContentLength()
  {
    return m_content == null ? -1 : m_content.length;
  }

  public String getMimeType()
  {
    return m_mimeType;
  }

  public void release()
  {
    m_content = null;
  }
}
