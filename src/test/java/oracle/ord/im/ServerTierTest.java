/*
 * Stores media domains through a server transaction and reads them back, checking that content and
 * derived properties reach the stored row, that upload files are released on commit and rollback,
 * that factories map a null datum to null, and that domains off the server tier refuse server-only
 * calls. Each test builds its own ServerTransaction, so no state is shared between tests.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.jbo.Key;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ServerTransaction;
import oracle.sql.CustomDatumFactory;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTierTest
{
  /** Sets the value on a new row, commits, and gives the domain built from the stored row. */
  private static OrdDomainIOInterface commitAndReadBack(ServerTransaction txn, Class type, Object value)
    throws Exception
  {
    // The row has one attribute of the given type at index 0, stored under Key(1); readRow then
    // gives the stored datums in the same order, so element 0 is this domain's STRUCT.
    txn.createRow(new Key(1), type).setAttribute(0, value);
    txn.commit();
    STRUCT stored = (STRUCT) txn.getConnection().readRow(new Key(1))[0];
    // getFactory is static, so it is found by reflection on the class and invoked with a null
    // receiver; this lets one helper read back any of the domain types.
    CustomDatumFactory factory = (CustomDatumFactory) type.getMethod("getFactory").invoke(null);
    return (OrdDomainIOInterface) factory.create(stored, 0);
  }

  @Test
  void deferredUploadFromBytesFileAndUploadFileLandsInTheBlobWithItsProperties(@TempDir Path dir)
    throws Exception
  {
    byte[] png = TestMedia.png(40, 30, Color.RED);
    byte[] wav = TestMedia.wav(2, 8000);
    // Each header frame lasts 40000 microseconds, 25 frames a second, so 50 frames give the 2
    // second duration expected below.
    byte[] avi = TestMedia.avi(320, 240, 50);
    File wavFile = dir.resolve("sound.wav").toFile();
    // The audio is loaded from this file path, while the image and document take bytes and the
    // video an upload file, so each kind of source is covered once.
    Files.write(wavFile.toPath(), wav);

    OrdImageDomain image = (OrdImageDomain) commitAndReadBack(new ServerTransaction(),
      OrdImageDomain.class, new OrdImageDomain(png));
    assertArrayEquals(png, image.getDataInByteArray());
    assertEquals("image/png", image.getMimeType());
    assertEquals(40, image.getWidth());
    // The content length is the byte count of the PNG, not the 40 by 30 pixel count.
    assertEquals(png.length, image.getContentLength());

    OrdAudioDomain audio = (OrdAudioDomain) commitAndReadBack(new ServerTransaction(),
      OrdAudioDomain.class, new OrdAudioDomain(wavFile.getPath()));
    assertArrayEquals(wav, audio.getDataInByteArray());
    assertEquals("audio/x-wav", audio.getMimeType());
    assertEquals(8000, audio.getSamplingRate());
    assertEquals(2, audio.getAudioDuration());

    // The upload declares "video/avi", but the stored type is expected to be "video/x-msvideo", so
    // readable content sets the MIME type over the upload's own.
    OrdHttpUploadFile upload = new OrdHttpUploadFile(avi, "video/avi");
    OrdVideoDomain video = (OrdVideoDomain) commitAndReadBack(new ServerTransaction(),
      OrdVideoDomain.class, new OrdVideoDomain(upload));
    assertArrayEquals(avi, video.getDataInByteArray());
    assertEquals("video/x-msvideo", video.getMimeType());
    assertEquals(320, video.getWidth());
    assertEquals(2, video.getVideoDuration());
    // After the commit the upload file is released, so opening its stream throws.
    assertThrows(IOException.class, upload::getInputStream);

    // A document domain given PNG bytes still finds the image MIME type from the content.
    OrdDocDomain doc = (OrdDocDomain) commitAndReadBack(new ServerTransaction(),
      OrdDocDomain.class, new OrdDocDomain(png));
    assertEquals("image/png", doc.getMimeType());
    assertEquals(png.length, doc.getContentLength());
  }

  @Test
  void contentTheServerCannotReadTakesTheSourcesMimeTypeAndLength() throws Exception
  {
    // Plain text has no format the server can parse, so the MIME type and length come from the
    // upload and no update time is set.
    byte[] text = "plain words".getBytes();
    OrdDocDomain doc = (OrdDocDomain) commitAndReadBack(new ServerTransaction(),
      OrdDocDomain.class, new OrdDocDomain(new OrdHttpUploadFile(text, "text/plain")));
    assertArrayEquals(text, doc.getDataInByteArray());
    assertEquals("text/plain", doc.getMimeType());
    assertEquals(text.length, doc.getContentLength());
    assertNull(doc.getUpdateTime());
  }

  @Test
  void everyUploadFileIsReleasedOnRollback() throws Exception
  {
    ServerTransaction txn = new ServerTransaction();
    OrdHttpUploadFile upload = new OrdHttpUploadFile(TestMedia.png(8, 8, Color.BLUE), "image/png");
    OrdHttpUploadFile upload2 = new OrdHttpUploadFile(TestMedia.png(8, 8, Color.RED), "image/png");
    // Two attributes of the same domain type, each holding its own upload, show that release
    // reaches every pending upload in the row, not only the first.
    EntityImpl row = txn.createRow(new Key(1), OrdImageDomain.class, OrdImageDomain.class);
    row.setAttribute(0, new OrdImageDomain(upload));
    row.setAttribute(1, new OrdImageDomain(upload2));
    // Rollback without any commit must still release both uploads.
    txn.rollback();
    assertThrows(IOException.class, upload::getInputStream);
    assertThrows(IOException.class, upload2::getInputStream);
  }

  @Test
  void rowsReadBackGiveConnectedServerTierDomainsAndNullForANullDatum() throws Exception
  {
    byte[] wav = TestMedia.wav(1, 8000);
    // storedRow reads the row through a second transaction on the same connection, so this domain
    // is connected and on the middle tier.
    EntityImpl row = TestMedia.storedRow(OrdAudioDomain.class, new OrdAudioDomain(wav));
    OrdAudioDomain audio = (OrdAudioDomain) row.getAttribute(0);
    assertTrue(audio.isConnected());
    assertEquals(OrdDomainUtil.TIER_MT, audio.getTierInfo());
    // One channel, as TestMedia.wav always writes mono.
    assertEquals(1, audio.getNumberOfChannels());
    assertArrayEquals(wav, audio.getDataInByteArray());

    // All five factories, the signature one included, must map a null datum to null rather than
    // throw.
    for (CustomDatumFactory factory : new CustomDatumFactory[] { OrdImageDomain.getFactory(),
         OrdAudioDomain.getFactory(), OrdVideoDomain.getFactory(), OrdDocDomain.getFactory(),
         OrdImageSignatureDomain.getFactory() })
      assertNull(factory.create(null, 0));
  }

  @Test
  void domainUtilKnowsTheOrdTypesByNameAndByAttributeDefinition() throws Exception
  {
    assertTrue(OrdDomainUtil.isOrdDomainType("OrdImageSignatureDomain"));
    assertTrue(OrdDomainUtil.isOrdDomainType("oracle.ord.im.OrdVideoDomain"));
    assertFalse(OrdDomainUtil.isOrdDomainType("java.lang.String"));
    // The lambda serves as an AttributeDef whose getJavaType gives the class, so these calls judge
    // the attribute definition, not a name.
    assertTrue(OrdDomainUtil.isOrdDomainType(() -> OrdAudioDomain.class));
    // OrdDomainUtil itself is not a domain type, although it is in the same package.
    assertFalse(OrdDomainUtil.isOrdDomainType(() -> OrdDomainUtil.class));
    assertTrue(OrdDomainUtil.newInstance(() -> OrdDocDomain.class) instanceof OrdDocDomain);
  }

  @Test
  void domainsOffTheServerTierRefuseServerOnlyCalls()
  {
    // Built with no-argument constructors and never stored, these domains are neither connected
    // nor on the server tier.
    OrdImageDomain image = new OrdImageDomain();
    OrdAudioDomain audio = new OrdAudioDomain();
    OrdVideoDomain video = new OrdVideoDomain();
    OrdDocDomain doc = new OrdDocDomain();
    for (OrdDomainIOInterface domain : new OrdDomainIOInterface[] { image, audio, video, doc })
      assertThrows(NotConnectedException.class, domain::setProperties);
    // Only audio, video and document are checked for getBFILE here.
    assertThrows(WrongTierException.class, audio::getBFILE);
    assertThrows(WrongTierException.class, video::getBFILE);
    assertThrows(WrongTierException.class, doc::getBFILE);
    assertThrows(WrongTierException.class, () -> image.loadFromDatabase(null));
    assertThrows(WrongTierException.class, () -> audio.loadFromDatabase(null));
    assertThrows(WrongTierException.class, () -> video.loadFromDatabase(null));
    assertThrows(WrongTierException.class, () -> doc.loadFromDatabase(null));
    // The name-only getAttribute is not implemented on audio, video or document.
    assertThrows(MethodNotImplementedException.class, () -> audio.getAttribute("x"));
    assertThrows(MethodNotImplementedException.class, () -> video.getAttribute("x"));
    assertThrows(MethodNotImplementedException.class, () -> doc.getAttribute("x"));
  }
}
