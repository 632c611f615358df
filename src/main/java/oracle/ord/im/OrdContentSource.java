package oracle.ord.im;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * The interface for ordimage,ordvideo... attribute source. OrdFileSource and OrdByteArraySource
 * classes implement this interface. The user can provide new Source in specific business componnents
 * and make it work with OrdDomainOracle
 */
public interface OrdContentSource {
    /**
     * Callers take ownership of the returned stream; fromInputToOutput closes it.
     */
    public InputStream getInputStream() throws IOException;

    /**
     * Length in bytes. setPropertiesAfterLoading treats -1 as unknown and leaves the domain length
     * alone.
     */
    public int getContentLength() throws IOException;

    /**
     * May return null; then a failed setProperties leaves the domain mimetype as it is.
     */
    public String getMimeType();
}
