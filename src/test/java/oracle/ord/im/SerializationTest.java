/*
 * Tests Java serialization of the four media domain types through copy, which writes a value to an
 * in-memory object stream and reads it back. The first test checks that a stored domain keeps its
 * listed properties, MIME type, source, update time, local flag and bytes after the round trip.
 * The second test has a client domain overwrite its blob and MIME type and travel serialized to
 * the server, where it is synced in both directions. The server then recomputes its properties and
 * syncs them back to the client.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Timestamp;

import oracle.jbo.Key;
import oracle.jbo.client.remote.ApplicationModuleImpl;
import oracle.jbo.domain.LobInterface;
import oracle.jbo.server.ServerTransaction;

import org.junit.jupiter.api.Test;

class SerializationTest
{
  /**
   * The output stream is closed, flushing it, before its bytes are read back; the reader works on
   * an in-memory array.
   */
  private static Object copy(Object value) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes))
    {
      out.writeObject(value);
    }
    return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }

  @Test
  void aSerializedMediaDomainKeepsItsPropertiesSourceAndContent() throws Exception
  {
    // Each row holds a class, its content, and space-separated getter names without "get". Every
    // class must have a public byte[] constructor and setSource(String, String, String), which are
    // called by reflection.
    Object[][] media = {
        {OrdImageDomain.class, TestMedia.png(40, 30, Color.RED), "Width Height ContentLength Format"},
        {OrdAudioDomain.class, TestMedia.wav(2, 8000),
         "Format Encoding NumberOfChannels SamplingRate SampleSize AudioDuration"},
        {OrdVideoDomain.class, TestMedia.avi(8, 6, 50),
         "Width Height FrameRate NumberOfFrames VideoDuration CompressionType"},
        {OrdDocDomain.class, TestMedia.png(8, 8, Color.BLUE), "Format ContentLength"}};
    Timestamp time = Timestamp.valueOf("2024-05-06 07:08:09");
    for (Object[] m : media)
    {
      Class type = (Class) m[0];
      byte[] bytes = (byte[]) m[1];
      OrdDomainIOInterface domain = (OrdDomainIOInterface) TestMedia.storedRow(type,
          type.getConstructor(byte[].class).newInstance(bytes)).getAttribute(0);
      type.getMethod("setSource", String.class, String.class, String.class)
          .invoke(domain, "file", "/media", "a.bin");
      domain.setUpdateTime(time);
      domain.setLocal();

      OrdDomainIOInterface back = (OrdDomainIOInterface) copy(domain);
      // MimeType is added to each name list, so the image row checks getWidth, getHeight,
      // getContentLength, getFormat and getMimeType. The assertion message names the class and
      // getter that differ.
      for (String name : ((String) m[2] + " MimeType").split(" "))
        assertEquals(type.getMethod("get" + name).invoke(domain),
                     type.getMethod("get" + name).invoke(back), type + name);
      assertEquals("file /media a.bin", back.getSourceType() + " " + back.getSourceLocation()
                   + " " + back.getSourceName());
      assertEquals(time, back.getUpdateTime());
      assertTrue(back.isLocal());
      assertArrayEquals(bytes, back.getContentAsBlobDomain().toByteArray());
    }
  }

  @Test
  void syncCarriesTheAttributesAndTheClientsWrittenContentIntoTheLob() throws Exception
  {
    Object[][] media = {
        {OrdImageDomain.class, TestMedia.png(40, 30, Color.RED), TestMedia.png(20, 10, Color.BLUE)},
        {OrdAudioDomain.class, TestMedia.wav(1, 8000), TestMedia.wav(2, 11025)},
        {OrdVideoDomain.class, TestMedia.avi(8, 6, 5), TestMedia.avi(16, 12, 50)},
        {OrdDocDomain.class, TestMedia.wav(1, 8000), TestMedia.png(20, 10, Color.BLUE)}};
    for (Object[] m : media)
    {
      Class type = (Class) m[0];
      byte[] written = (byte[]) m[2];
      ServerTransaction txn = new ServerTransaction();
      // Each type is stored under key 1 in its own transaction. The server domain is read through
      // a new transaction on that connection, and the client domain through an application module
      // on txn.
      txn.createRow(new Key(1), type)
          .setAttribute(0, type.getConstructor(byte[].class).newInstance(m[1]));
      txn.commit();
      OrdDomainIOInterface server = (OrdDomainIOInterface) new ServerTransaction(
          txn.getConnection()).findByKey(new Key(1), type).getAttribute(0);
      OrdDomainIOInterface client = (OrdDomainIOInterface) new ApplicationModuleImpl(txn)
          .createRowSetIterator(type).findByKey(new Key(1), 1)[0].getAttribute(0);

      // Writing through the blob's output stream replaces the client content with the second
      // sample, and try-with-resources closes the stream.
      try (OutputStream out = client.getContentAsBlobDomain().getOutputStream())
      {
        out.write(written);
      }
      client.setMimeType("x/written");
      // arriving is the serialized client. syncServerLob runs from it to the server and then from
      // the server with it, after which the server holds the written bytes and "x/written".
      LobInterface arriving = (LobInterface) copy(client);
      arriving.syncServerLob((LobInterface) server);
      ((LobInterface) server).syncServerLob(arriving);
      assertEquals("x/written", server.getMimeType(), type.getName());
      assertArrayEquals(written, server.getDataInByteArray());

      // The server derives its properties from the written content, and a serialized copy of it is
      // synced into the client. The client then matches its MIME type and length, and its blob is
      // no longer flagged as modified.
      server.setProperties();
      ((LobInterface) client).syncClientLob((LobInterface) copy(server));
      assertEquals(server.getMimeType(), client.getMimeType());
      assertEquals(written.length, client.getContentLength());
      assertFalse(client.getContentAsBlobDomain().isCacheDataModified());
      assertArrayEquals(written, client.getDataInByteArray());
    }
  }
}
