/*
 * Builds image signatures from images stored and read back, then checks their scores, similarity,
 * equality and how they are stored. Identical pictures score 0 and differing ones a positive score
 * that isSimilar compares with a threshold. Storing a signature with a null BLOB gives it a real
 * but empty one, while an existing BLOB is kept.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import oracle.jbo.Key;
import oracle.jbo.server.ServerTransaction;
import oracle.sql.BLOB;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;

class SignatureTest
{
  /**
   * Equal weight for colour and location, used wherever both matter.
   */
  private static final String WEIGHTS = "color=1, location=1";

  private static OrdImageSignatureDomain signatureOf(Color color) throws Exception
  {
    return signatureOf(TestMedia.png(32, 32, color));
  }

  /**
   * Image and signature are both read back through storedRow, so each is a connected server-tier
   * domain before generateSignature runs.
   */
  private static OrdImageSignatureDomain signatureOf(byte[] png) throws Exception
  {
    OrdImageDomain image = (OrdImageDomain) TestMedia.storedRow(OrdImageDomain.class,
        new OrdImageDomain(png)).getAttribute(0);
    OrdImageSignatureDomain sig = (OrdImageSignatureDomain) TestMedia.storedRow(
        OrdImageSignatureDomain.class, new OrdImageSignatureDomain()).getAttribute(0);
    sig.generateSignature(image);
    return sig;
  }

  @Test
  void signaturesOfTheSamePictureScoreZeroAndMatch() throws Exception
  {
    OrdImageSignatureDomain red = signatureOf(Color.RED), red2 = signatureOf(Color.RED);
    OrdImageSignatureDomain blue = signatureOf(Color.BLUE);
    assertEquals(0f, OrdImageSignatureDomain.evaluateScore(red, red2, WEIGHTS));
    float score = OrdImageSignatureDomain.evaluateScore(red, blue, WEIGHTS);
    assertTrue(score > 0);
    // With threshold score + 1 the pair counts as similar (1); with score - 1 it does not (0).
    assertEquals(1, OrdImageSignatureDomain.isSimilar(red, blue, WEIGHTS, score + 1));
    assertEquals(0, OrdImageSignatureDomain.isSimilar(red, blue, WEIGHTS, score - 1));
    assertTrue(red.equals(red2));
    assertFalse(red.equals(blue));

    // one column of 30 pixels, no colour in common: the most distant pictures score 100, not more
    OrdImageSignatureDomain allRed = signatureOf(TestMedia.png(1, 30, Color.RED));
    OrdImageSignatureDomain allBlue = signatureOf(TestMedia.png(1, 30, Color.BLUE));
    assertEquals(1, OrdImageSignatureDomain.isSimilar(allRed, allBlue, "color=1", 100));
  }

  @Test
  void prepareForDmlGivesANullSignatureARealBlobAndKeepsAnExistingOne() throws Exception
  {
    ServerTransaction txn = new ServerTransaction();
    OrdImageSignatureDomain sig = new OrdImageSignatureDomain();
    // A null BLOB is the case that prepareForDML must fill.
    sig.setSignature(null);
    txn.createRow(new Key(1), OrdImageSignatureDomain.class).setAttribute(0, sig);
    txn.commit();
    STRUCT stored = (STRUCT) txn.getConnection().readRow(new Key(1))[0];
    BLOB blob = (BLOB) stored.getAttributes()[0];
    // The commit stored a real BLOB locator, not an empty one, holding zero bytes.
    assertFalse(blob.isEmptyLob());
    assertEquals(0, blob.length());

    OrdImageSignatureDomain generated = signatureOf(Color.RED);
    BLOB before = generated.getSignature();
    // A signature that already has a BLOB keeps that same object, as assertSame checks.
    generated.prepareForDML(txn.getConnection());
    assertSame(before, generated.getSignature());
  }
}
