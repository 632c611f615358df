package oracle.ord.im;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import oracle.jbo.Key;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ServerTransaction;

/** Media made by the tests, and rows that the tests store and read back. */
final class TestMedia
{
  /** A PNG of this size, in one colour with a white square in its top left quarter. */
  static byte[] png(int width, int height, Color color) throws IOException
  {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(color);
    g.fillRect(0, 0, width, height);
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, width / 2, height / 2);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  /** A silent mono 16-bit WAV of this many seconds at this rate. */
  static byte[] wav(int seconds, int rate) throws IOException
  {
    AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
    byte[] pcm = new byte[seconds * rate * 2];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, seconds * rate),
                      AudioFileFormat.Type.WAVE, out);
    return out.toByteArray();
  }

  /** An AVI header: 25 frames a second, this many frames, this size, MJPG. */
  static byte[] avi(int width, int height, int frames)
  {
    ByteBuffer avih = littleEndian(56);
    avih.putInt(40000).putInt(250000).putInt(0).putInt(0x10).putInt(frames).putInt(0).putInt(1)
        .putInt(0).putInt(width).putInt(height);
    ByteBuffer strh = littleEndian(56);
    strh.put("vids".getBytes()).put("MJPG".getBytes());
    byte[] hdrl = list("hdrl", cat(chunk("avih", avih.array()), list("strl", chunk("strh", strh.array()))));
    return chunk("RIFF", cat("AVI ".getBytes(), cat(hdrl, list("movi", chunk("00dc", new byte[3])))));
  }

  private static ByteBuffer littleEndian(int n)
  {
    return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
  }

  private static byte[] chunk(String id, byte[] data)
  {
    return littleEndian(8 + data.length + (data.length & 1)).put(id.getBytes()).putInt(data.length)
        .put(data).array();
  }

  private static byte[] list(String type, byte[] data)
  {
    return chunk("LIST", cat(type.getBytes(), data));
  }

  private static byte[] cat(byte[] a, byte[] b)
  {
    byte[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  /**
   * Stores a row holding this value, commits, and gives the row back as another transaction on the
   * same database reads it: its domain is connected and on the server tier.
   */
  static EntityImpl storedRow(Class type, Object value)
  {
    ServerTransaction txn = new ServerTransaction();
    txn.createRow(new Key(1), type).setAttribute(0, value);
    txn.commit();
    return new ServerTransaction(txn.getConnection()).findByKey(new Key(1), type);
  }
}
