// Stand-in for the database's image signature object type. The signature is this stand-in's own:
// a 64-bin colour histogram and the mean colour of each cell of a 4 x 4 grid, as floats. The
// score of two signatures is a weighted distance from 0 (the same picture) to 100, with the
// weights given as name=value pairs for "color" and "location".
package oracle.ord.im;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;

import javax.imageio.ImageIO;

import oracle.sql.BLOB;

public class OrdImageSignature extends OrdImageSignatureBase
{
  private static final int BINS = 64, CELLS = 16, LENGTH = BINS + CELLS * 3;

  public BLOB getSignature() throws SQLException
  {
    return (BLOB) attr(SIGNATURE);
  }

  public void setSignature(BLOB signature) throws SQLException
  {
    attr(SIGNATURE, signature);
  }

  public void generateSignature(OrdImage image) throws SQLException
  {
    BufferedImage picture;
    try
    {
      picture = ImageIO.read(new ByteArrayInputStream(image.getContentBytes()));
    }
    catch (IOException e)
    {
      throw new SQLException("cannot read the image", e);
    }
    if (picture == null)
      throw new SQLException("cannot read the image");
    int w = picture.getWidth(), h = picture.getHeight();
    float[] values = new float[LENGTH];
    for (int y = 0; y < h; y++)
    {
      for (int x = 0; x < w; x++)
      {
        int rgb = picture.getRGB(x, y);
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        values[(r >> 6) * 16 + (g >> 6) * 4 + (b >> 6)] += 1f / (w * h);
        int cell = BINS + ((y * 4 / h) * 4 + x * 4 / w) * 3;
        float share = 16f / (w * h);
        values[cell] += r * share;
        values[cell + 1] += g * share;
        values[cell + 2] += b * share;
      }
    }
    ByteBuffer bytes = ByteBuffer.allocate(LENGTH * 4);
    for (float v : values)
      bytes.putFloat(v);
    BLOB signature = getSignature();
    if (signature == null || signature.isEmptyLob())
    {
      signature = new BLOB();
      setSignature(signature);
    }
    signature.setBytes(bytes.array());
  }

  private static float[] read(OrdImageSignature signature) throws SQLException
  {
    float[] values = new float[LENGTH];
    try (DataInputStream in = new DataInputStream(signature.getSignature().getBinaryStream()))
    {
      for (int i = 0; i < LENGTH; i++)
        values[i] = in.readFloat();
    }
    catch (IOException e)
    {
      throw new SQLException("no signature has been generated", e);
    }
    return values;
  }

  public static float evaluateScore(OrdImageSignature source, OrdImageSignature ref,
                                    String weights) throws SQLException
  {
    float[] a = read(source), b = read(ref);
    float color = 0, location = 0;
    for (int i = 0; i < BINS; i++)
      color += Math.abs(a[i] - b[i]) * 50;
    for (int i = BINS; i < LENGTH; i++)
      location += Math.abs(a[i] - b[i]) * 100 / 255 / (CELLS * 3);
    float score = 0, total = 0;
    for (String pair : weights.trim().split("[,\\s]+"))
    {
      String[] nv = pair.split("=", 2);
      float weight = nv.length == 2 ? Float.parseFloat(nv[1]) : 0;
      // Only color and location count: texture and shape, which the database's scoring also
      // weighs, fall to the continue below like any unknown name and add nothing.
      if ("color".equalsIgnoreCase(nv[0]))
        score += weight * color;
      else if ("location".equalsIgnoreCase(nv[0]))
        score += weight * location;
      else
        continue;
      total += weight;
    }
    if (total == 0)
      throw new SQLException("no color or location weight in: " + weights);
    return Math.min(100, score / total);
  }

  public static int isSimilar(OrdImageSignature source, OrdImageSignature ref, String weights,
                              float threshold) throws SQLException
  {
    return evaluateScore(source, ref, weights) <= threshold ? 1 : 0;
  }
}
