package oracle.ord.im;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * This class is the ByteArray source for OrdDomainIOInterface where Domain object will be
 * initialized
 */
public class OrdByteArraySource implements OrdContentSource {
    public OrdByteArraySource(byte[] bytes) {
        super();
        // The array is stored by reference, so changing it before loading changes the content that
        // gets loaded.
        m_bytes = bytes;
    }

    /**
     * Set the ByteArray beforehand and then load the data into OracleDB or BFile storage
     *
     * @param bytes : ByteArray name
     */
    public void setByteArray(byte[] bytes) {
        m_bytes = bytes;
    }

    /**
     * Get the ByteArray
     *
     *
     * @return the ByteArray
     */
    public byte[] getByteArray() {
        return m_bytes;
    }

    public InputStream getInputStream() throws IOException {
        // Each call gives a new stream that starts at the first byte. A null array makes this
        // method and getContentLength fail.
        return new ByteArrayInputStream(m_bytes);
    }

    public int getContentLength() throws IOException {
        // This is the full array length in bytes and is never -1.
        return m_bytes.length;
    }

    public void setMimeType(String m_mimeType) {
        this.m_mimeType = m_mimeType;
    }

    public String getMimeType() {
        return m_mimeType;
    }

    private byte[] m_bytes = null;

    //
    // This is the mimetype for this byte array.  It is set as the mimetype
    // if load properties fails.
    //
    private String m_mimeType = null;
}
