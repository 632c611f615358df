/*
 * Exercises a connected, server-tier video domain: loading content, reading it back, computing and
 * setting properties, importing from and exporting to file sources, working on the content as a
 * source, and clearing its flags. JUnit builds a new instance for each test, so every test starts
 * with its own freshly stored empty domain, context and temporary folder. TestMedia.avi supplies
 * the content at 25 frames a second, so durations are the frame counts divided by 25.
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

/** The video domain's own jobs on a connected server-tier domain. */
class VideoObjectTest
{
  /**
   * Injected anew for each test, so files from one test never reach another.
   */
  @TempDir
  Path dir;

  /**
   * Built in the field initializer, so it runs once per test; storedRow makes the domain connected
   * and server-tier.
   */
  private final OrdVideoDomain video =
    (OrdVideoDomain) TestMedia.storedRow(OrdVideoDomain.class, new OrdVideoDomain()).getAttribute(0);
  /**
   * One 64-byte context buffer handed to every call that takes a context; its contents are never
   * inspected.
   */
  private final byte[][] ctx = new byte[1][64];

  @Test
  void loadsFromFileStreamAndBytesThenReadsTheProperties() throws Exception
  {
    // Files.write returns the path it wrote; 75 frames at 25 a second give a 3 second duration,
    // then 25 frames give 1.
    video.loadDataFromFile(Files.write(dir.resolve("a.avi"), TestMedia.avi(64, 48, 75)).toString());
    assertEquals(3, video.getVideoDuration());
    video.loadDataFromInputStream(new ByteArrayInputStream(TestMedia.avi(64, 48, 25)));
    assertEquals(1, video.getVideoDuration());
    video.loadDataFromByteArray(TestMedia.avi(32, 24, 50));
    // 50 frames at 25 a second give 2 seconds; MJPG is the handler written into the stream header.
    assertEquals(List.of(32, 24, 25, 50, 2, "MJPG", "video/x-msvideo"), List.of(video.getWidth(),
                 video.getHeight(), video.getFrameRate(), video.getNumberOfFrames(),
                 video.getVideoDuration(), video.getCompressionType(), video.getMimeType()));
  }

  @Test
  void givesTheLoadedContentBack() throws Exception
  {
    byte[] avi = TestMedia.avi(64, 48, 25);
    video.loadDataFromByteArray(avi);
    Path out = dir.resolve("out.avi");
    // getDataInFile reports success with true; the file and every other getter must give the same
    // bytes.
    assertTrue(video.getDataInFile(out.toString()));
    assertArrayEquals(avi, Files.readAllBytes(out));
    assertArrayEquals(avi, video.getDataInStream().readAllBytes());
    assertArrayEquals(avi, video.getDataInByteArray());
    assertArrayEquals(avi, video.getContentAsBlobDomain().toByteArray());
    assertEquals(avi.length, video.getSize());
  }

  @Test
  void setsChecksAndReadsAttributesAndRefusesUnreadableContent() throws Exception
  {
    video.loadDataFromByteArray(TestMedia.avi(64, 48, 25));
    // A frame rate of 1 disagrees with the 25 in the content, so checkProperties fails until
    // setProperties recomputes it.
    video.setFrameRate(1);
    assertFalse(video.checkProperties(ctx));
    video.setProperties();
    assertTrue(video.checkProperties(ctx));
    // Attributes come back as strings, and getAllAttributes as lines of name=value.
    assertEquals("25", video.getAttribute(ctx, "frameRate"));
    assertTrue(video.getAllAttributes(ctx).stringValue().contains("width=64\n"));
    // The ten values go in order: format, width, height, frame resolution, frame rate, frames,
    // colours, compression, bit rate and duration.
    video.setKnownAttributes("MOOV", 1, 2, 3, 4, 5, 6, "RLE", 7, 8);
    assertEquals(List.of("MOOV", 1, 2, 3, 4, 5, 6, "RLE", 7, 8), List.of(video.getFormat(),
                 video.getWidth(), video.getHeight(), video.getFrameResolution(), video.getFrameRate(),
                 video.getNumberOfFrames(), video.getNumberOfColors(), video.getCompressionType(),
                 video.getBitRate(), video.getVideoDuration()));

    // Three bytes are not an AVI, so the load fails; the next two calls are also expected to throw
    // once it has been tried.
    assertThrows(SQLException.class, () -> video.loadDataFromByteArray(new byte[] { 1, 2, 3 }));
    assertThrows(SQLException.class, () -> video.setProperties(ctx, false));
    assertThrows(SQLException.class, () -> video.getAttribute(ctx, "frameRate"));
  }

  @Test
  void importsFromAFileSourceAndExportsToAFile() throws Exception
  {
    byte[] a = TestMedia.avi(64, 48, 25);
    byte[] b = TestMedia.avi(64, 48, 50);
    Files.write(dir.resolve("a.avi"), a);
    Files.write(dir.resolve("b.avi"), b);
    video.setSource("file", dir.toString(), "a.avi");
    assertEquals(List.of("file", dir.toString(), "a.avi"),
                 List.of(video.getSourceType(), video.getSourceLocation(), video.getSourceName()));
    assertEquals("file://" + dir + "/a.avi", video.getSource());
    assertArrayEquals(a, video.getBFILE().getBytes());
    assertArrayEquals(a, video.getBFileDomain().getInputStream().readAllBytes());
    // With the local flag cleared, the length and LOB are taken from the file source.
    video.clearLocal();
    assertEquals(a.length, video.getContentLength(ctx));
    assertArrayEquals(a, video.getContentInLob(ctx, new String[1], new String[1]).getBytes());
    // importData copies the source content into the domain and sets it local again.
    video.importData(ctx);
    assertTrue(video.isLocal());
    assertArrayEquals(a, video.getDataInByteArray());

    // importFrom switches the source to b.avi and loads it in one call.
    video.importFrom(ctx, "file", dir.toString(), "b.avi");
    assertEquals("b.avi", video.getSourceName());
    assertArrayEquals(b, video.getDataInByteArray());
    video.export(ctx, "file", dir.toString(), "c.avi");
    assertArrayEquals(b, Files.readAllBytes(dir.resolve("c.avi")));
  }

  @Test
  void accessesTheContentAsASourceAndRefusesCommands() throws Exception
  {
    byte[] avi = TestMedia.avi(64, 48, 25);
    int n = avi.length;
    video.loadDataFromByteArray(avi);
    assertEquals(0, video.openSource(new byte[0], ctx));
    // Offsets start at 0, so writing at n appends the two bytes after the last byte of the AVI.
    assertEquals(2, video.writeToSource(ctx, n, 2, new byte[] { 7, 8 }));
    byte[][] buf = new byte[1][];
    // Ten bytes are asked from n - 1, but only three remain: the last AVI byte, then 7 and 8.
    assertEquals(3, video.readFromSource(ctx, n - 1, 10, buf));
    assertArrayEquals(new byte[] { avi[n - 1], 7, 8 }, buf[0]);
    // Trimming to n bytes drops the appended pair and restores the original content.
    video.trimSource(ctx, n);
    assertArrayEquals(avi, video.getDataInByteArray());
    assertEquals(0, video.closeSource(ctx));

    // Commands the domain does not know are refused with a message naming the command.
    SQLException e = assertThrows(SQLException.class,
                                  () -> video.processSourceCommand(ctx, "rewind", "", new byte[1][]));
    assertTrue(e.getMessage().contains("rewind"));
    e = assertThrows(SQLException.class, () -> video.processVideoCommand(ctx, "rotate", "", new byte[1][]));
    assertTrue(e.getMessage().contains("rotate"));
  }

  @Test
  void deletesContentAndSetsTheLocalFlagAndUpdateTime() throws Exception
  {
    video.loadDataFromByteArray(TestMedia.avi(64, 48, 25));
    video.clearLocal();
    assertFalse(video.isLocal());
    video.setLocal();
    assertTrue(video.isLocal());
    Timestamp time = new Timestamp(1000);
    video.setUpdateTime(time);
    assertEquals(time, video.getUpdateTime());
    video.clearLocal();
    // Deleting content after clearLocal empties the data, sets the local flag again and clears the
    // update time; the hash code then is 0.
    video.deleteContent();
    assertEquals(0, video.getDataInByteArray().length);
    assertTrue(video.isLocal());
    assertNull(video.getUpdateTime());
    assertEquals(0, video.hashCode());
  }
}
