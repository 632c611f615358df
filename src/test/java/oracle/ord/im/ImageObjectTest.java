/*
 * Tests the jobs of an image domain that TestMedia.storedRow has put in a stored row: loading,
 * output paths, property checks, file import and export, processing, copying and delete.
 * Processing changes the image in place, while processCopy writes into a second stored domain and
 * leaves the source as it was. copy carries both content and properties across unchanged. The
 * assertions read TestMedia.png's first two arguments back as width and height.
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

/** The image domain's own jobs on a connected server-tier domain. */
class ImageObjectTest
{
  @TempDir
  Path dir;

  private final OrdImageDomain img =
    (OrdImageDomain) TestMedia.storedRow(OrdImageDomain.class, new OrdImageDomain()).getAttribute(0);

  @Test
  void loadsFromFileStreamAndBytesThenReadsTheProperties() throws Exception
  {
    // Each load replaces the last, so the width goes 40, then 20, then 8.
    img.loadDataFromFile(Files.write(dir.resolve("a.png"), TestMedia.png(40, 30, Color.RED)).toString());
    assertEquals(40, img.getWidth());
    img.loadDataFromInputStream(new ByteArrayInputStream(TestMedia.png(20, 10, Color.RED)));
    assertEquals(20, img.getWidth());
    byte[] png = TestMedia.png(8, 6, Color.RED);
    img.loadDataFromByteArray(png);
    assertEquals(List.of(8, 6, "image/png", png.length),
                 List.of(img.getWidth(), img.getHeight(), img.getMimeType(), img.getContentLength()));
  }

  @Test
  void givesTheLoadedContentBack() throws Exception
  {
    byte[] png = TestMedia.png(8, 6, Color.RED);
    img.loadDataFromByteArray(png);
    Path out = dir.resolve("out.png");
    assertTrue(img.getDataInFile(out.toString()));
    assertArrayEquals(png, Files.readAllBytes(out));
    assertArrayEquals(png, img.getDataInStream().readAllBytes());
    assertArrayEquals(png, img.getDataInByteArray());
    assertArrayEquals(png, img.getContentAsBlobDomain().toByteArray());
    assertEquals(png.length, img.getSize());
  }

  @Test
  void setsAndChecksPropertiesAndRefusesUnreadableContent() throws Exception
  {
    img.loadDataFromByteArray(TestMedia.png(8, 6, Color.RED));
    // A width of 99 that the content does not bear makes checkProperties false; setProperties
    // restores 8 from the content.
    img.setWidth(99);
    assertFalse(img.checkProperties());
    img.setProperties();
    assertTrue(img.checkProperties());
    assertEquals(8, img.getWidth());

    // After the three-byte load fails, setProperties() cannot parse the content. The string form
    // stores the given space-separated values instead, and the content length of 3 shows those
    // bytes are now the content.
    assertThrows(SQLException.class, () -> img.loadDataFromByteArray(new byte[] { 1, 2, 3 }));
    assertThrows(SQLException.class, img::setProperties);
    img.setProperties("width=5 height=4 mimeType=image/x-raw fileFormat=RAW");
    assertEquals(List.of(5, 4, "image/x-raw", "RAW", 3), List.of(img.getWidth(), img.getHeight(),
                 img.getMimeType(), img.getFormat(), img.getContentLength()));
  }

  @Test
  void importsFromAFileSourceAndExportsToAFile() throws Exception
  {
    byte[] a = TestMedia.png(8, 6, Color.RED);
    byte[] b = TestMedia.png(4, 3, Color.BLUE);
    Files.write(dir.resolve("a.png"), a);
    Files.write(dir.resolve("b.png"), b);
    img.setSource("file", dir.toString(), "a.png");
    assertEquals(List.of("file", dir.toString(), "a.png"),
                 List.of(img.getSourceType(), img.getSourceLocation(), img.getSourceName()));
    assertEquals("file://" + dir + "/a.png", img.getSource());
    assertArrayEquals(a, img.getBFILE().getBytes());
    assertArrayEquals(a, img.getBFileDomain().getInputStream().readAllBytes());
    // Clearing local makes importData copy the source file in; it then sets local again.
    img.clearLocal();
    img.importData(new byte[1][64]);
    assertTrue(img.isLocal());
    assertArrayEquals(a, img.getDataInByteArray());

    // importFrom sets the source and imports b in one call; export then writes b to c.png.
    img.importFrom(new byte[1][64], "file", dir.toString(), "b.png");
    assertEquals("b.png", img.getSourceName());
    assertArrayEquals(b, img.getDataInByteArray());
    img.export(new byte[1][64], "file", dir.toString(), "c.png");
    assertArrayEquals(b, Files.readAllBytes(dir.resolve("c.png")));
  }

  @Test
  void processesIntoItselfAndIntoACopy() throws Exception
  {
    img.loadDataFromByteArray(TestMedia.png(8, 6, Color.RED));
    // Converting to BMP changes the MIME type and keeps the width of 8. Scaling by 0.5 then gives
    // 4 by 3 and keeps BMP, and an unknown operation throws.
    img.process("fileFormat=BMP");
    assertEquals(List.of("image/bmp", 8), List.of(img.getMimeType(), img.getWidth()));
    img.process("scale=0.5");
    assertEquals(List.of(4, 3), List.of(img.getWidth(), img.getHeight()));
    assertEquals("BMP", img.getFormat());
    assertThrows(SQLException.class, () -> img.process("spin=90"));

    OrdImageDomain dest =
      (OrdImageDomain) TestMedia.storedRow(OrdImageDomain.class, new OrdImageDomain()).getAttribute(0);
    // processCopy takes comma-separated operations. PNG at scale 2 turns the 4 by 3 source into an
    // 8 by 6 destination, and the source keeps its width of 4.
    img.processCopy("fileFormat=PNG,scale=2", dest);
    assertEquals(List.of("image/png", 8, 6),
                 List.of(dest.getMimeType(), dest.getWidth(), dest.getHeight()));
    assertEquals(4, img.getWidth());
    // copy overwrites the destination's PNG result with the source's bytes and properties, so it
    // reads image/bmp and width 4.
    img.copy(dest);
    assertArrayEquals(img.getDataInByteArray(), dest.getDataInByteArray());
    assertEquals(List.of("image/bmp", 4), List.of(dest.getMimeType(), dest.getWidth()));
  }

  @Test
  void deletesContentAndSetsTheLocalFlagAndUpdateTime() throws Exception
  {
    img.loadDataFromByteArray(TestMedia.png(8, 6, Color.RED));
    img.clearLocal();
    assertFalse(img.isLocal());
    img.setLocal();
    assertTrue(img.isLocal());
    Timestamp time = new Timestamp(1000);
    img.setUpdateTime(time);
    assertEquals(time, img.getUpdateTime());
    // Local is cleared before the delete to show that deleteContent sets it back to true, empties
    // the content and clears the update time.
    img.clearLocal();
    img.deleteContent();
    assertEquals(0, img.getDataInByteArray().length);
    assertTrue(img.isLocal());
    assertNull(img.getUpdateTime());
  }
}
