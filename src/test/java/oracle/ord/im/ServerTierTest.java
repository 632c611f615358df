package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import oracle.jbo.Key;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ServerTransaction;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;

class ServerTierTest
{
  @Test
  void deferredUploadFromBytesLandsInTheRowsBlobWithItsProperties() throws Exception
  {
    byte[] bytes = TestMedia.png(40, 30, Color.RED);
    ServerTransaction txn = new ServerTransaction();
    EntityImpl row = txn.createRow(new Key(1), OrdImageDomain.class);
    row.setAttribute(0, new OrdImageDomain(bytes));
    txn.commit();

    STRUCT stored = (STRUCT) txn.getConnection().readRow(new Key(1))[0];
    OrdImageDomain read = (OrdImageDomain) OrdImageDomain.getFactory().create(stored, 0);
    assertArrayEquals(bytes, read.getDataInByteArray());
    assertEquals(40, read.getWidth());
    assertEquals(30, read.getHeight());
    assertEquals("image/png", read.getMimeType());
    assertEquals(bytes.length, read.getContentLength());
  }
}
