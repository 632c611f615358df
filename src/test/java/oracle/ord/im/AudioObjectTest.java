/*
 * Tests the jobs of an audio domain that TestMedia.storedRow has put in a stored row: loading from
 * a file, a stream and bytes, and reading content back every way. It also covers setting and
 * checking properties, import and export through a "file" source, raw source access, and the local
 * flag, update time and delete. JUnit makes a new test instance per method, so each test starts
 * from a fresh stored domain. The assertions read TestMedia.wav's first argument back as the
 * duration in seconds and its second as the sampling rate.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The audio domain's own jobs on a connected server-tier domain. */
class AudioObjectTest
{
  @TempDir
  Path dir;

  private final OrdAudioDomain audio =
    (OrdAudioDomain) TestMedia.storedRow(OrdAudioDomain.class, new OrdAudioDomain()).getAttribute(0);
  /**
   * One 64-byte buffer in a one-element array, passed as the context argument to every call that
   * takes one.
   */
  private final byte[][] ctx = new byte[1][64];

  @Test
  void loadsFromFileStreamAndBytesThenReadsTheProperties() throws Exception
  {
    // Files.write returns the written path, so its string is what gets loaded. Each load replaces
    // the last, so the duration goes 3, then 2, then 1.
    audio.loadDataFromFile(Files.write(dir.resolve("a.wav"), TestMedia.wav(3, 8000)).toString());
    assertEquals(3, audio.getAudioDuration());
    audio.loadDataFromInputStream(new ByteArrayInputStream(TestMedia.wav(2, 8000)));
    assertEquals(2, audio.getAudioDuration());
    audio.loadDataFromByteArray(TestMedia.wav(1, 11025));
    // List.of compares element by element, so each getter must return a value equal to the boxed
    // int or the String given.
    assertEquals(List.of(1, 11025, 16, 1, "audio/x-wav"), List.of(audio.getNumberOfChannels(),
                 audio.getSamplingRate(), audio.getSampleSize(), audio.getAudioDuration(),
                 audio.getMimeType()));
  }

  @Test
  void givesTheLoadedContentBack() throws Exception
  {
    byte[] wav = TestMedia.wav(1, 8000);
    audio.loadDataFromByteArray(wav);
    Path out = dir.resolve("out.wav");
    // getDataInFile returns true once the content is written; the next lines check that every
    // output path gives the same bytes.
    assertTrue(audio.getDataInFile(out.toString()));
    assertArrayEquals(wav, Files.readAllBytes(out));
    assertArrayEquals(wav, audio.getDataInStream().readAllBytes());
    assertArrayEquals(wav, audio.getDataInByteArray());
    assertArrayEquals(wav, audio.getContentAsBlobDomain().toByteArray());
    assertEquals(wav.length, audio.getSize());
  }

  @Test
  void setsChecksAndReadsAttributesAndRefusesUnreadableContent() throws Exception
  {
    audio.loadDataFromByteArray(TestMedia.wav(1, 8000));
    // A sampling rate that the content does not bear makes checkProperties false; setProperties
    // derives the attributes from the content again, restoring 8000.
    audio.setSamplingRate(1);
    assertFalse(audio.checkProperties(ctx));
    audio.setProperties();
    assertTrue(audio.checkProperties(ctx));
    assertEquals("8000", audio.getAttribute(ctx, "samplingRate"));
    // getAllAttributes gives a text of name=value lines, one per attribute.
    assertTrue(audio.getAllAttributes(ctx).stringValue().contains("numberOfChannels=1\n"));
    // setKnownAttributes stores the given values as they are, in the order that the assertion
    // below reads them back, without reading the content.
    audio.setKnownAttributes("AIFF", "ULAW", 2, 44100, 8, "ULAW", 9);
    assertEquals(List.of("AIFF", "ULAW", 2, 44100, 8, "ULAW", 9), List.of(audio.getFormat(),
                 audio.getEncoding(), audio.getNumberOfChannels(), audio.getSamplingRate(),
                 audio.getSampleSize(), audio.getCompressionType(), audio.getAudioDuration()));

    // Three bytes are not readable audio, so the load throws; after it, setProperties and
    // getAttribute throw SQLException too.
    assertThrows(SQLException.class, () -> audio.loadDataFromByteArray(new byte[] { 1, 2, 3 }));
    assertThrows(SQLException.class, () -> audio.setProperties(ctx, false));
    assertThrows(SQLException.class, () -> audio.getAttribute(ctx, "samplingRate"));
  }

  @Test
  void importsFromAFileSourceAndExportsToAFile() throws Exception
  {
    byte[] a = TestMedia.wav(1, 8000);
    byte[] b = TestMedia.wav(2, 8000);
    Files.write(dir.resolve("a.wav"), a);
    Files.write(dir.resolve("b.wav"), b);
    audio.setSource("file", dir.toString(), "a.wav");
    assertEquals(List.of("file", dir.toString(), "a.wav"),
                 List.of(audio.getSourceType(), audio.getSourceLocation(), audio.getSourceName()));
    assertEquals("file://" + dir + "/a.wav", audio.getSource());
    assertArrayEquals(a, audio.getBFILE().getBytes());
    assertArrayEquals(a, audio.getBFileDomain().getInputStream().readAllBytes());
    // Once local is cleared, content length and LOB reads come from the source file (a), and
    // importData copies that file in and sets local again.
    audio.clearLocal();
    assertEquals(a.length, audio.getContentLength(ctx));
    assertArrayEquals(a, audio.getContentInLob(ctx, new String[1], new String[1]).getBytes());
    audio.importData(ctx);
    assertTrue(audio.isLocal());
    assertArrayEquals(a, audio.getDataInByteArray());

    // importFrom sets the source and imports in one call; export writes the current content (b) to
    // the named file.
    audio.importFrom(ctx, "file", dir.toString(), "b.wav");
    assertEquals("b.wav", audio.getSourceName());
    assertArrayEquals(b, audio.getDataInByteArray());
    audio.export(ctx, "file", dir.toString(), "c.wav");
    assertArrayEquals(b, Files.readAllBytes(dir.resolve("c.wav")));
  }

  @Test
  void accessesTheContentAsASourceAndRefusesCommands() throws Exception
  {
    byte[] wav = TestMedia.wav(1, 8000);
    int n = wav.length;
    audio.loadDataFromByteArray(wav);
    // Offsets are zero-based: writing 2 bytes at n appends them, and reading 10 from n-1 returns
    // the 3 that exist (the last WAV byte, 7, 8). Trimming to n drops the appended bytes again.
    assertEquals(0, audio.openSource(new byte[0], ctx));
    assertEquals(2, audio.writeToSource(ctx, n, 2, new byte[] { 7, 8 }));
    byte[][] buf = new byte[1][];
    assertEquals(3, audio.readFromSource(ctx, n - 1, 10, buf));
    assertArrayEquals(new byte[] { wav[n - 1], 7, 8 }, buf[0]);
    audio.trimSource(ctx, n);
    assertArrayEquals(wav, audio.getDataInByteArray());
    assertEquals(0, audio.closeSource(ctx));

    // Unknown source and audio commands throw SQLException, and the message names the command.
    SQLException e = assertThrows(SQLException.class,
                                  () -> audio.processSourceCommand(ctx, "rewind", "", new byte[1][]));
    assertTrue(e.getMessage().contains("rewind"));
    e = assertThrows(SQLException.class, () -> audio.processAudioCommand(ctx, "louder", "", new byte[1][]));
    assertTrue(e.getMessage().contains("louder"));
  }

  @Test
  void deletesContentAndSetsTheLocalFlagAndUpdateTime() throws Exception
  {
    audio.loadDataFromByteArray(TestMedia.wav(1, 8000));
    audio.clearLocal();
    assertFalse(audio.isLocal());
    audio.setLocal();
    assertTrue(audio.isLocal());
    Timestamp time = new Timestamp(1000);
    audio.setUpdateTime(time);
    assertEquals(time, audio.getUpdateTime());
    // Local is cleared before the delete to show that deleteContent sets it back to true, along
    // with emptying the content and clearing the update time.
    audio.clearLocal();
    audio.deleteContent();
    assertEquals(0, audio.getDataInByteArray().length);
    assertTrue(audio.isLocal());
    assertNull(audio.getUpdateTime());
  }
}
