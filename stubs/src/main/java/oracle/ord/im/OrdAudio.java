// Stand-in for the database's audio object type: its methods done locally on the content with
// javax.sound.sampled. The server has no plug-ins, so every audio command is refused.
package oracle.ord.im;

import java.sql.SQLException;
import java.util.Map;

import oracle.sql.CLOB;

public class OrdAudio extends OrdAudioBase
{
  Map<String, Object> readProperties(byte[] content) throws SQLException
  {
    return OrdMediaReader.readAudio(content);
  }

  public void copyObject(OrdAudio other) throws SQLException
  {
    copyAttributes(other);
  }

  /**
   * The ctx and setComments arguments are ignored here, so this call never fills the comments
   * attribute; in the database type, setComments true also stores the header's metadata there.
   */
  public void setProperties(byte[][] ctx, boolean setComments) throws SQLException
  {
    applyReading(readProperties(getContentBytes()));
  }

  /**
   * Here ctx is ignored, as in this stub's other methods, while the database type hands it to the
   * format plug-in.
   */
  public boolean checkProperties(byte[][] ctx) throws SQLException
  {
    return matchesReading();
  }

  public String getAttribute(byte[][] ctx, String name) throws SQLException
  {
    return readAttribute(name);
  }

  public CLOB getAllAttributes(byte[][] ctx) throws SQLException
  {
    return readAllAttributes();
  }

  public byte[] processAudioCommand(byte[][] ctx, String command, String arguments,
                                    byte[][] result) throws SQLException
  {
    throw new SQLException("no plug-in for the audio command: " + command);
  }

  public void setKnownAttributes(String format, String encoding, int numberOfChannels,
                                 int samplingRate, int sampleSize, String compressionType,
                                 int audioDuration) throws SQLException
  {
    setFormat(format);
    setEncoding(encoding);
    setNumberOfChannels(numberOfChannels);
    setSamplingRate(samplingRate);
    setSampleSize(sampleSize);
    setCompressionType(compressionType);
    setAudioDuration(audioDuration);
  }

  public String getEncoding() throws SQLException
  {
    return (String) attr(ENCODING);
  }

  public void setEncoding(String value) throws SQLException
  {
    attr(ENCODING, value);
  }

  public int getNumberOfChannels() throws SQLException
  {
    return intAttr(NUMBER_OF_CHANNELS);
  }

  public void setNumberOfChannels(int value) throws SQLException
  {
    attr(NUMBER_OF_CHANNELS, Integer.valueOf(value));
  }

  public int getSamplingRate() throws SQLException
  {
    return intAttr(SAMPLING_RATE);
  }

  public void setSamplingRate(int value) throws SQLException
  {
    attr(SAMPLING_RATE, Integer.valueOf(value));
  }

  public int getSampleSize() throws SQLException
  {
    return intAttr(SAMPLE_SIZE);
  }

  public void setSampleSize(int value) throws SQLException
  {
    attr(SAMPLE_SIZE, Integer.valueOf(value));
  }

  public String getCompressionType() throws SQLException
  {
    return (String) attr(COMPRESSION_TYPE);
  }

  public void setCompressionType(String value) throws SQLException
  {
    attr(COMPRESSION_TYPE, value);
  }

  public int getAudioDuration() throws SQLException
  {
    return intAttr(AUDIO_DURATION);
  }

  public void setAudioDuration(int value) throws SQLException
  {
    attr(AUDIO_DURATION, Integer.valueOf(value));
  }
}
