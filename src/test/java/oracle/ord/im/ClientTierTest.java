/*
 * Checks that media domains read on the client tier act through their server-tier twins. clientRow
 * stores values through a server transaction and commits. It then opens a client application
 * module over the same connection and fetches the row by key, so its attributes report TIER_CT.
 * Client calls such as process, setProperties, signature scoring and content reads return results
 * the server computed. Domains or attributes set on the client reach the server when
 * am(row).commit() runs. The last test checks that stored data survives a second commit and a
 * fresh fetch.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.client.remote.ApplicationModuleImpl;
import oracle.jbo.client.remote.RowImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ServerTransaction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTierTest
{
  /**
   * The one key under which every row in this class is stored and found.
   */
  private static final Key KEY = new Key(1);

  /** Stores a row of these values on the server; gives the client row of it. */
  private static RowImpl clientRow(Class[] types, Object... values)
  {
    ServerTransaction txn = new ServerTransaction();
    EntityImpl row = txn.createRow(KEY, types);
    for (int i = 0; i < types.length; i++)
      row.setAttribute(i, values[i]);
    txn.commit();
    // The client module gets a new server transaction on the committing one's connection, and the
    // row comes back from it as the first match for KEY.
    ApplicationModuleImpl am = new ApplicationModuleImpl(new ServerTransaction(txn.getConnection()));
    return (RowImpl) am.createRowSetIterator(types).findByKey(KEY, 1)[0];
  }

  /**
   * Finds the client application module that clientRow built, through the row's iterator;
   * committing on it posts the client's changes to the server.
   */
  private static ApplicationModuleImpl am(RowImpl row)
  {
    return (ApplicationModuleImpl) ((RowSet) row.getRowSetIterator()).getApplicationModule();
  }

  @Test
  void imageCallsReachTheServerTwinAndItsStateComesBack(@TempDir Path dir) throws Exception
  {
    byte[] png = TestMedia.png(40, 30, Color.RED);
    RowImpl row = clientRow(new Class[] { OrdImageDomain.class, OrdImageDomain.class },
                            new OrdImageDomain(png), new OrdImageDomain());
    OrdImageDomain img = (OrdImageDomain) row.getAttribute(0);
    assertEquals(OrdDomainUtil.TIER_CT, img.getTierInfo());

    // Scaling by 0.5 halves the width from 40 to 20, and an unknown operation throws SQLException
    // whose message names it.
    img.process("scale=0.5");
    assertEquals(20, img.getWidth());
    SQLException e = assertThrows(SQLException.class, () -> img.process("frobnicate=2"));
    assertTrue(e.getMessage().contains("frobnicate"), e.getMessage());
    Path out = dir.resolve("out.png");
    img.getDataInFile(out.toString());
    assertArrayEquals(img.getDataInByteArray(), Files.readAllBytes(out));
    assertEquals(img.getContentLength(), Files.size(out));

    // The copy is read back only after the commit, which is when its width of 20 and the processed
    // bytes are on the row.
    img.copy((OrdImageDomain) row.getAttribute(1));
    am(row).commit();
    OrdImageDomain copy = (OrdImageDomain) row.getAttribute(1);
    assertEquals(20, copy.getWidth());
    assertArrayEquals(Files.readAllBytes(out), copy.getDataInByteArray());

    // A width of 7 that the content does not bear makes checkProperties false until setProperties
    // restores 20 from the content.
    copy.setWidth(7);
    copy.setSource("file", dir.toString(), "a.png");
    assertEquals("file://" + dir + "/a.png", copy.getSource());
    assertFalse(copy.checkProperties());
    copy.setProperties();
    assertEquals(20, copy.getWidth());
    assertTrue(copy.checkProperties());
    Timestamp time = new Timestamp(1000);
    copy.setUpdateTime(time);
    assertEquals(time, copy.getUpdateTime());
    copy.deleteContent();
    assertNull(copy.getUpdateTime());
    assertEquals(0, copy.getContentLength());
    assertEquals(0, copy.getDataInByteArray().length);
  }

  @Test
  void getBfileOnTheClientTierIsTheWrongTier()
  {
    RowImpl row = clientRow(new Class[] { OrdImageDomain.class }, new OrdImageDomain());
    // On the client tier getBFILE throws WrongTierException rather than returning a file.
    assertThrows(WrongTierException.class, ((OrdImageDomain) row.getAttribute(0))::getBFILE);
  }

  @Test
  void audioAndVideoContentLengthsComeFromTheServer() throws Exception
  {
    byte[] wav = TestMedia.wav(1, 8000);
    byte[] avi = TestMedia.avi(64, 48, 50);
    RowImpl row = clientRow(new Class[] { OrdAudioDomain.class, OrdVideoDomain.class },
                            new OrdAudioDomain(wav), new OrdVideoDomain(avi));
    // Each context-taking content length equals the byte count of the stored WAV or AVI.
    assertEquals(wav.length, ((OrdAudioDomain) row.getAttribute(0)).getContentLength(new byte[1][]));
    assertEquals(avi.length, ((OrdVideoDomain) row.getAttribute(1)).getContentLength(new byte[1][]));
  }

  @Test
  void signaturesMadeOnTheClientAreScoredAndComparedOnTheServer() throws Exception
  {
    Class s = OrdImageSignatureDomain.class;
    // Two signatures are made from the red image and one from the blue image, and all three are
    // committed before scoring.
    RowImpl row = clientRow(new Class[] { OrdImageDomain.class, OrdImageDomain.class, s, s, s },
        new OrdImageDomain(TestMedia.png(32, 32, Color.RED)),
        new OrdImageDomain(TestMedia.png(32, 32, Color.BLUE)),
        new OrdImageSignatureDomain(), new OrdImageSignatureDomain(), new OrdImageSignatureDomain());
    OrdImageDomain red = (OrdImageDomain) row.getAttribute(0);
    OrdImageDomain blue = (OrdImageDomain) row.getAttribute(1);
    ((OrdImageSignatureDomain) row.getAttribute(2)).generateSignature(red);
    ((OrdImageSignatureDomain) row.getAttribute(3)).generateSignature(red);
    ((OrdImageSignatureDomain) row.getAttribute(4)).generateSignature(blue);
    am(row).commit();

    OrdImageSignatureDomain a = (OrdImageSignatureDomain) row.getAttribute(2);
    OrdImageSignatureDomain b = (OrdImageSignatureDomain) row.getAttribute(3);
    OrdImageSignatureDomain c = (OrdImageSignatureDomain) row.getAttribute(4);
    assertEquals(OrdDomainUtil.TIER_CT, a.getTierInfo());
    // Identical images score 0. isSimilar gives 1 when the score is at most the threshold, so a
    // threshold equal to the red-blue score gives 1 and half of it gives 0.
    assertEquals(0f, OrdImageSignatureDomain.evaluateScore(a, b, "color=1"));
    float score = OrdImageSignatureDomain.evaluateScore(a, c, "color=1");
    assertTrue(score > 0);
    assertEquals(1, OrdImageSignatureDomain.isSimilar(a, c, "color=1", score));
    assertEquals(0, OrdImageSignatureDomain.isSimilar(a, c, "color=1", score / 2));
    assertTrue(a.equals(b));
    assertFalse(a.equals(c));
  }

  @Test
  void contentSetOnTheClientIsLoadedByTheServerAfterThePost(@TempDir Path dir) throws Exception
  {
    byte[] png = TestMedia.png(40, 30, Color.GREEN);
    byte[] wav = TestMedia.wav(2, 8000);
    Path wavFile = Files.write(dir.resolve("TestMedia.wav"), wav);
    // The row is stored with both attributes null. The client then sets an image built from bytes
    // and an audio built from a file path, and after the commit the properties are read as the
    // server derived them.
    RowImpl row = clientRow(new Class[] { OrdImageDomain.class, OrdAudioDomain.class }, null, null);
    row.setAttribute(0, new OrdImageDomain(png));
    row.setAttribute(1, new OrdAudioDomain(wavFile.toString()));
    am(row).commit();

    OrdImageDomain img = (OrdImageDomain) row.getAttribute(0);
    assertEquals(40, img.getWidth());
    assertEquals("image/png", img.getMimeType());
    assertArrayEquals(png, img.getDataInByteArray());
    OrdAudioDomain audio = (OrdAudioDomain) row.getAttribute(1);
    assertEquals("audio/x-wav", audio.getMimeType());
    assertEquals(8000, audio.getSamplingRate());
    assertEquals(wav.length, audio.getContentLength());
    assertArrayEquals(wav, audio.getDataInByteArray());
  }

  @Test
  void clientEditsUploadsAndSignaturesKeepTheirDataOverLaterCommits() throws Exception
  {
    byte[] png = TestMedia.png(40, 30, Color.RED);
    byte[] wav = TestMedia.wav(1, 8000);
    Class s = OrdImageSignatureDomain.class;
    Class[] types = { OrdImageDomain.class, OrdAudioDomain.class, s, s };
    RowImpl row = clientRow(types, new OrdImageDomain(png), null, new OrdImageSignatureDomain(),
                            new OrdImageSignatureDomain());
    OrdImageDomain img = (OrdImageDomain) row.getAttribute(0);
    img.setMimeType("image/x-new");
    // The audio comes from an upload object holding bytes and a MIME type.
    row.setAttribute(1, new OrdAudioDomain(new OrdHttpUploadFile(wav, "audio/x-wav")));
    am(row).commit();
    // A second commit follows the first, and the row is fetched afresh through a new iterator, to
    // check that the edited MIME type and both contents survive.
    am(row).commit();
    Row stored = am(row).createRowSetIterator(types).findByKey(KEY, 1)[0];
    assertEquals("image/x-new", ((OrdImageDomain) stored.getAttribute(0)).getMimeType());
    assertArrayEquals(png, ((OrdImageDomain) stored.getAttribute(0)).getDataInByteArray());
    assertArrayEquals(wav, ((OrdAudioDomain) stored.getAttribute(1)).getDataInByteArray());

    OrdImageSignatureDomain a = (OrdImageSignatureDomain) row.getAttribute(2);
    OrdImageSignatureDomain b = (OrdImageSignatureDomain) row.getAttribute(3);
    // Signatures made after the commits from one image still compare equal with score 0.
    a.generateSignature(img);
    b.generateSignature(img);
    assertEquals(0f, OrdImageSignatureDomain.evaluateScore(a, b, "color=1"));
    assertTrue(a.equals(b));
  }
}
