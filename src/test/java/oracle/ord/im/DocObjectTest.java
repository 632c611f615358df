/*
 * Tests the jobs of a doc domain that TestMedia.storedRow has put in a stored row, following the
 * audio and image tests. The doc domain detects the type of any of the test media: PNG, WAV or
 * AVI. The boolean on setProperties decides whether a name=value text goes into the comments. The
 * boolean on importData and importFrom decides whether the MIME type is derived again from the
 * imported content.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The doc domain's own jobs on a connected server-tier domain. */
class DocObjectTest
{
  @TempDir
  Path dir;

  private final OrdDocDomain doc =
    (OrdDocDomain) TestMedia.storedRow(OrdDocDomain.class, new OrdDocDomain()).getAttribute(0);
  /**
   * One 64-byte buffer in a one-element array, passed as the context argument to every call that
   * takes one.
   */
  private final byte[][] ctx = new byte[1][64];

  @Test
  void loadsFromFileStreamAndBytesThenReadsTheProperties() throws Exception
  {
    // Each load detects the type again, going image/png, then audio/x-wav, then video/x-msvideo
    // with format AVI.
    doc.loadDataFromFile(Files.write(dir.resolve("a.png"), TestMedia.png(8, 6, Color.RED)).toString());
    assertEquals("image/png", doc.getMimeType());
    doc.loadDataFromInputStream(new ByteArrayInputStream(TestMedia.wav(1, 8000)));
    assertEquals("audio/x-wav", doc.getMimeType());
    byte[] avi = TestMedia.avi(64, 48, 25);
    doc.loadDataFromByteArray(avi);
    assertEquals(List.of("video/x-msvideo", "AVI", avi.length),
                 List.of(doc.getMimeType(), doc.getFormat(), doc.getContentLength()));
  }

  @Test
  void givesTheLoadedContentBack() throws Exception
  {
    byte[] wav = TestMedia.wav(1, 8000);
    doc.loadDataFromByteArray(wav);
    Path out = dir.resolve("out.wav");
    assertTrue(doc.getDataInFile(out.toString()));
    assertArrayEquals(wav, Files.readAllBytes(out));
    assertArrayEquals(wav, doc.getDataInStream().readAllBytes());
    assertArrayEquals(wav, doc.getDataInByteArray());
    assertArrayEquals(wav, doc.getContentAsBlobDomain().toByteArray());
    assertEquals(wav.length, doc.getSize());
  }

  @Test
  void setsPropertiesWithCommentsAndRefusesUnreadableContent() throws Exception
  {
    doc.loadDataFromByteArray(TestMedia.png(8, 6, Color.RED));
    // setProperties() replaces the MIME type set by hand with the detected "image/png" and leaves
    // the comments empty. setProperties(ctx, true) fills the comments with lines such as "width=8"
    // for the 8 by 6 PNG.
    doc.setMimeType("text/plain");
    doc.setProperties();
    assertEquals("image/png", doc.getMimeType());
    assertTrue(doc.getComments().isEmptyLob());
    doc.setProperties(ctx, true);
    assertTrue(doc.getComments().stringValue().contains("width=8\n"));

    // Three bytes are not readable content, so the load throws, and setProperties with comments
    // throws as well.
    assertThrows(SQLException.class, () -> doc.loadDataFromByteArray(new byte[] { 1, 2, 3 }));
    assertThrows(SQLException.class, () -> doc.setProperties(ctx, true));
  }

  @Test
  void importsFromAFileSourceAndExportsToAFile() throws Exception
  {
    byte[] a = TestMedia.wav(1, 8000);
    byte[] b = TestMedia.png(8, 6, Color.RED);
    Files.write(dir.resolve("a.wav"), a);
    Files.write(dir.resolve("b.png"), b);
    doc.setSource("file", dir.toString(), "a.wav");
    assertEquals(List.of("file", dir.toString(), "a.wav"),
                 List.of(doc.getSourceType(), doc.getSourceLocation(), doc.getSourceName()));
    assertEquals("file://" + dir + "/a.wav", doc.getSource());
    assertArrayEquals(a, doc.getBFILE().getBytes());
    assertArrayEquals(a, doc.getBFileDomain().getInputStream().readAllBytes());
    // With local cleared, getContentInLob reads the source file a.wav.
    doc.clearLocal();
    assertArrayEquals(a, doc.getContentInLob(ctx, new String[1], new String[1]).getBytes());
    // Passing true derives the properties from the imported WAV, giving audio/x-wav.
    doc.importData(ctx, true);
    assertTrue(doc.isLocal());
    assertArrayEquals(a, doc.getDataInByteArray());
    assertEquals("audio/x-wav", doc.getMimeType());

    // Passing false imports the PNG bytes but keeps the earlier MIME type, so it stays
    // audio/x-wav.
    doc.importFrom(ctx, "file", dir.toString(), "b.png", false);
    assertEquals("b.png", doc.getSourceName());
    assertArrayEquals(b, doc.getDataInByteArray());
    assertEquals("audio/x-wav", doc.getMimeType());
    doc.export(ctx, "file", dir.toString(), "c.png");
    assertArrayEquals(b, Files.readAllBytes(dir.resolve("c.png")));
  }

  @Test
  void accessesTheContentAsASourceAndRefusesCommands() throws Exception
  {
    byte[] wav = TestMedia.wav(1, 8000);
    int n = wav.length;
    doc.loadDataFromByteArray(wav);
    // Offsets are zero-based: writing 2 bytes at n appends them, and reading 10 from n-1 returns
    // the 3 that exist (the last WAV byte, 7, 8). Trimming to n restores the original bytes.
    assertEquals(0, doc.openSource(new byte[0], ctx));
    assertEquals(2, doc.writeToSource(ctx, n, 2, new byte[] { 7, 8 }));
    byte[][] buf = new byte[1][];
    assertEquals(3, doc.readFromSource(ctx, n - 1, 10, buf));
    assertArrayEquals(new byte[] { wav[n - 1], 7, 8 }, buf[0]);
    doc.trimSource(ctx, n);
    assertArrayEquals(wav, doc.getDataInByteArray());
    assertEquals(0, doc.closeSource(ctx));

    // An unknown source command throws SQLException naming it.
    SQLException e = assertThrows(SQLException.class,
                                  () -> doc.processSourceCommand(ctx, "rewind", "", new byte[1][]));
    assertTrue(e.getMessage().contains("rewind"));
  }

  @Test
  void deletesContentAndSetsTheLocalFlagAndUpdateTime() throws Exception
  {
    doc.loadDataFromByteArray(TestMedia.wav(1, 8000));
    doc.clearLocal();
    assertFalse(doc.isLocal());
    doc.setLocal();
    assertTrue(doc.isLocal());
    Timestamp time = new Timestamp(1000);
    doc.setUpdateTime(time);
    assertEquals(time, doc.getUpdateTime());
    // Local is cleared before the delete to show that deleteContent sets it back to true, empties
    // the content and clears the update time.
    doc.clearLocal();
    doc.deleteContent();
    assertEquals(0, doc.getDataInByteArray().length);
    assertTrue(doc.isLocal());
    assertNull(doc.getUpdateTime());
  }
}
