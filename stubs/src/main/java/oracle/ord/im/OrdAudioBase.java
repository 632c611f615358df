// Stand-in for the database's audio object type, as a generated type: its attributes by index
// (the media types' common ones first) and their typed accessors.
package oracle.ord.im;

import java.sql.SQLException;

import oracle.sql.CustomDatumFactory;

public abstract class OrdAudioBase extends OrdMediaBase
{
  static final int ENCODING = 6, NUMBER_OF_CHANNELS = 7, SAMPLING_RATE = 8, SAMPLE_SIZE = 9, COMPRESSION_TYPE = 10, AUDIO_DURATION = 11;
  static final String[] NAMES = OrdMediaBase.names("encoding", "numberOfChannels", "samplingRate", "sampleSize", "compressionType", "audioDuration");
  /**
   * Every SQL type code stays 0 in this stub, whereas a generated type lists each attribute's
   * actual type code.
   */
  public static int[] _sqlType = new int[12];
  public static CustomDatumFactory[] _factory = OrdMediaBase.factories(12);

  public OrdAudioBase()
  {
    super("ORDSYS.ORDAUDIO", _sqlType, _factory);
  }

  String[] attributeNames()
  {
    return NAMES;
  }

  public Integer get_NumberOfChannels() throws SQLException
  {
    return (Integer) attr(NUMBER_OF_CHANNELS);
  }

  public void set_NumberOfChannels(Integer value)
  {
    attr(NUMBER_OF_CHANNELS, value);
  }

  public Integer get_SamplingRate() throws SQLException
  {
    return (Integer) attr(SAMPLING_RATE);
  }

  public void set_SamplingRate(Integer value)
  {
    attr(SAMPLING_RATE, value);
  }

  public Integer get_SampleSize() throws SQLException
  {
    return (Integer) attr(SAMPLE_SIZE);
  }

  public void set_SampleSize(Integer value)
  {
    attr(SAMPLE_SIZE, value);
  }

  public Integer get_AudioDuration() throws SQLException
  {
    return (Integer) attr(AUDIO_DURATION);
  }

  public void set_AudioDuration(Integer value)
  {
    attr(AUDIO_DURATION, value);
  }
}
