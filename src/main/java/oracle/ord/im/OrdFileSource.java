package oracle.ord.im;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * This class is the file source for OrdDomainIOInterface where Domain object will be
 * initialized
 */
public class OrdFileSource implements OrdContentSource {
    public OrdFileSource(String filename) {
        super();
        // The file is not opened or checked until getInputStream or getContentLength is called.
        m_fileName = filename;
    }

    /**
     * Set the filename beforehand and then load the data into OracleDB or BFile storage
     *
     * @param filename : file name
     */
    public void setFileName(String filename) {
        m_fileName = filename;
    }

    /**
     * Get the file name
     *
     *
     * @return the filename
     */
    public String getFileName() {
        return m_fileName;
    }

    public InputStream getInputStream() throws IOException {
        // Each call opens a new stream on the file, and the caller must close it.
        return new FileInputStream(m_fileName);
    }


    public int getContentLength() throws IOException {
        File file=new File(m_fileName);
        // File.length gives 0 for a missing file; the size must fit in an int.
        return (int)file.length();
    }

    public void setMimeType(String m_mimeType) {
        this.m_mimeType = m_mimeType;
    }

    public String getMimeType() {
        return m_mimeType;
    }


    private String m_fileName = null;

    private String m_mimeType = null;
}
