// Part of the stand-in for the database's media object types: reads the properties of image, audio and video content, and processes images.
package oracle.ord.im;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class OrdMediaReader
{
  private OrdMediaReader()
  {
  }

  static Map<String, Object> readImage(byte[] content) throws SQLException
  {
    ImageReader reader = openReader(content);
    try
    {
      Map<String, Object> props = new LinkedHashMap<>();
      props.put("width", reader.getWidth(0));
      props.put("height", reader.getHeight(0));
      // The format is the ImageIO reader's name in capitals, such as PNG or JPEG, not the
      // database's format codes such as PNGF or JFIF.
      props.put("format", reader.getFormatName().toUpperCase(Locale.ROOT));
      String[] mimeTypes = reader.getOriginatingProvider().getMIMETypes();
      if (mimeTypes != null && mimeTypes.length > 0)
        props.put("mimeType", mimeTypes[0]);
      props.put("contentLength", content.length);
      ImageTypeSpecifier type = reader.getRawImageType(0);
      if (type == null)
      {
        Iterator<ImageTypeSpecifier> types = reader.getImageTypes(0);
        type = types.hasNext() ? types.next() : null;
      }
      if (type != null)
        props.put("contentFormat", contentFormat(type.getColorModel()));
      String compression = compressionName(reader);
      if (compression != null)
        props.put("compressionFormat", compression);
      return props;
    }
    catch (IOException | RuntimeException e)
    {
      throw new SQLException("Cannot read image properties: " + e.getMessage(), e);
    }
    finally
    {
      close(reader);
    }
  }

  /**
   * Java Sound reads WAV, AU and AIFF here; MPEG audio, which the database's audio type also
   * reads, throws.
   */
  static Map<String, Object> readAudio(byte[] content) throws SQLException
  {
    if (content == null || content.length == 0)
      throw new SQLException("Audio content is empty");
    AudioFileFormat file;
    try
    {
      file = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(content));
    }
    catch (UnsupportedAudioFileException | IOException e)
    {
      throw new SQLException("Cannot read audio content: " + e.getMessage(), e);
    }
    AudioFormat format = file.getFormat();
    AudioFileFormat.Type type = file.getType();
    Map<String, Object> props = new LinkedHashMap<>();
    props.put("format", type.toString());
    if (type.equals(AudioFileFormat.Type.WAVE))
      props.put("mimeType", "audio/x-wav");
    else if (type.equals(AudioFileFormat.Type.AU))
      props.put("mimeType", "audio/basic");
    else if (type.equals(AudioFileFormat.Type.AIFF) || type.equals(AudioFileFormat.Type.AIFC))
      props.put("mimeType", "audio/x-aiff");
    props.put("encoding", format.getEncoding().toString());
    props.put("numberOfChannels", format.getChannels());
    props.put("samplingRate", Math.round(format.getSampleRate()));
    props.put("sampleSize", format.getSampleSizeInBits());
    props.put("compressionType", format.getEncoding().toString());
    int frames = file.getFrameLength();
    float frameRate = format.getFrameRate();
    props.put("audioDuration", frames > 0 && frameRate > 0 ? Math.round(frames / frameRate) : 0);
    return props;
  }

  static Map<String, Object> readVideo(byte[] content) throws SQLException
  {
    // Only AVI is recognised; QuickTime content, which the database's video type also reads, is
    // rejected here.
    if (content == null || content.length < 12 || !fourCc(content, 0).equals("RIFF")
      || !fourCc(content, 8).equals("AVI "))
      throw new SQLException("Video content is not an AVI (RIFF) file");
    int avih = -1;
    int strh = -1;
    long pos = 12;
    while (pos + 8 <= content.length && (avih < 0 || strh < 0))
    {
      int at = (int) pos;
      String id = fourCc(content, at);
      long size = u32(content, at + 4);
      if (id.equals("LIST"))
      {
        if (pos + 12 > content.length || fourCc(content, at + 8).equals("movi"))
          pos += 8 + size + (size & 1);
        else
          pos += 12;
        continue;
      }
      if (pos + 8 + size > content.length)
        break;
      if (id.equals("avih") && avih < 0 && size >= 40)
        avih = at + 8;
      else if (id.equals("strh") && strh < 0 && size >= 8 && fourCc(content, at + 8).equals("vids"))
        strh = at + 8;
      pos += 8 + size + (size & 1);
    }
    if (avih < 0)
      throw new SQLException("AVI content has no main header (avih)");
    long microSecPerFrame = u32(content, avih);
    long maxBytesPerSec = u32(content, avih + 4);
    long totalFrames = u32(content, avih + 16);
    int frameRate = microSecPerFrame == 0 ? 0 : (int) Math.round(1e6 / microSecPerFrame);
    Map<String, Object> props = new LinkedHashMap<>();
    props.put("format", "AVI");
    props.put("mimeType", "video/x-msvideo");
    props.put("width", (int) u32(content, avih + 32));
    props.put("height", (int) u32(content, avih + 36));
    props.put("frameRate", frameRate);
    props.put("numberOfFrames", (int) totalFrames);
    props.put("videoDuration",
      frameRate == 0 ? 0 : (int) Math.round((double) totalFrames / frameRate));
    props.put("bitRate", (int) Math.min(Integer.MAX_VALUE, maxBytesPerSec * 8));
    if (strh >= 0)
      props.put("compressionType", fourCc(content, strh + 4).trim());
    return props;
  }

  static byte[] processImage(byte[] content, String command) throws SQLException
  {
    ImageReader reader = openReader(content);
    String outFormat;
    BufferedImage image;
    try
    {
      outFormat = reader.getFormatName().toLowerCase(Locale.ROOT);
      image = reader.read(0);
    }
    catch (IOException | RuntimeException e)
    {
      throw new SQLException("Cannot decode image: " + e.getMessage(), e);
    }
    finally
    {
      close(reader);
    }
    // Only fileFormat, scale, fixedScale and maxScale are handled; other verbs the database's
    // process takes, such as rotate or cut, throw here.
    for (String part : (command == null ? "" : command).split(","))
    {
      String step = part.trim();
      if (step.isEmpty())
        continue;
      int eq = step.indexOf('=');
      String verb = eq < 0 ? step : step.substring(0, eq).trim();
      String value = eq < 0 ? "" : step.substring(eq + 1).trim();
      int w = image.getWidth();
      int h = image.getHeight();
      if (verb.equals("fileFormat"))
      {
        // The value is an ImageIO writer name such as png, not a database code such as PNGF, which
        // finds no writer here and throws.
        outFormat = value.toLowerCase(Locale.ROOT);
        if (!ImageIO.getImageWritersByFormatName(outFormat).hasNext())
          throw new SQLException("processImage: unknown fileFormat '" + value + "'");
      }
      else if (verb.equals("scale"))
      {
        float f = parseFloat(verb, value);
        image = resize(image, Math.round(w * f), Math.round(h * f), BufferedImage.TYPE_INT_ARGB);
      }
      else if (verb.equals("fixedScale"))
      {
        int[] size = parseSize(verb, value);
        image = resize(image, size[0], size[1], BufferedImage.TYPE_INT_ARGB);
      }
      else if (verb.equals("maxScale"))
      {
        int[] size = parseSize(verb, value);
        if (w > size[0] || h > size[1])
        {
          double f = Math.min((double) size[0] / w, (double) size[1] / h);
          image = resize(image, (int) Math.round(w * f), (int) Math.round(h * f),
            BufferedImage.TYPE_INT_ARGB);
        }
      }
      else
        throw new SQLException("processImage: unknown verb '" + verb + "' in '" + step + "'");
    }
    return writeImage(image, outFormat);
  }

  private static ImageReader openReader(byte[] content) throws SQLException
  {
    if (content == null || content.length == 0)
      throw new SQLException("Image content is empty");
    ImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream(content));
    Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
    if (!readers.hasNext())
    {
      try
      {
        in.close();
      }
      catch (IOException e)
      {
        // nothing to release for an in-memory stream
      }
      throw new SQLException("Image content is in a format that cannot be read");
    }
    ImageReader reader = readers.next();
    reader.setInput(in, true, false);
    return reader;
  }

  private static void close(ImageReader reader)
  {
    Object in = reader.getInput();
    reader.dispose();
    try
    {
      if (in instanceof ImageInputStream)
        ((ImageInputStream) in).close();
    }
    catch (IOException e)
    {
      // nothing to release for an in-memory stream
    }
  }

  private static String contentFormat(ColorModel cm)
  {
    String kind;
    if (cm instanceof IndexColorModel)
      kind = "LUT";
    else
    {
      int space = cm.getColorSpace().getType();
      if (space == ColorSpace.TYPE_GRAY)
        kind = "GRAY";
      else if (space == ColorSpace.TYPE_RGB)
        kind = "RGB";
      else if (space == ColorSpace.TYPE_CMYK)
        kind = "CMYK";
      else if (space == ColorSpace.TYPE_YCbCr)
        kind = "YCBCR";
      else
        kind = "OTHER";
      if (cm.hasAlpha())
        kind += "A";
    }
    return cm.getPixelSize() + "BIT" + kind;
  }

  private static String compressionName(ImageReader reader)
  {
    IIOMetadata meta;
    try
    {
      meta = reader.getImageMetadata(0);
    }
    catch (IOException | RuntimeException e)
    {
      return null;
    }
    if (meta == null || !meta.isStandardMetadataFormatSupported())
      return null;
    Node root = meta.getAsTree("javax_imageio_1.0");
    Element compression = child(root, "Compression");
    Element name = compression == null ? null : child(compression, "CompressionTypeName");
    if (name == null || name.getAttribute("value").isEmpty())
      return null;
    return name.getAttribute("value");
  }

  private static Element child(Node parent, String name)
  {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && n.getNodeName().equals(name))
        return (Element) n;
    }
    return null;
  }

  private static float parseFloat(String verb, String value) throws SQLException
  {
    try
    {
      float f = Float.parseFloat(value);
      if (f > 0 && !Float.isInfinite(f))
        return f;
    }
    catch (NumberFormatException e)
    {
      // reported below
    }
    throw new SQLException("processImage: bad value '" + value + "' for " + verb);
  }

  private static int[] parseSize(String verb, String value) throws SQLException
  {
    String[] parts = value.split("\\s+");
    try
    {
      if (parts.length == 2)
      {
        int w = Integer.parseInt(parts[0]);
        int h = Integer.parseInt(parts[1]);
        if (w > 0 && h > 0)
          return new int[] { w, h };
      }
    }
    catch (NumberFormatException e)
    {
      // reported below
    }
    throw new SQLException("processImage: bad value '" + value + "' for " + verb);
  }

  private static BufferedImage resize(BufferedImage src, int width, int height, int type)
  {
    BufferedImage dst = new BufferedImage(Math.max(1, width), Math.max(1, height), type);
    Graphics2D g = dst.createGraphics();
    try
    {
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(src, 0, 0, dst.getWidth(), dst.getHeight(), null);
    }
    finally
    {
      g.dispose();
    }
    return dst;
  }

  private static byte[] writeImage(BufferedImage image, String format) throws SQLException
  {
    Iterator<ImageWriter> writers =
      ImageIO.getImageWriters(ImageTypeSpecifier.createFromRenderedImage(image), format);
    if (!writers.hasNext())
    {
      // e.g. JPEG and BMP writers take no alpha channel
      image = resize(image, image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      writers = ImageIO.getImageWriters(ImageTypeSpecifier.createFromRenderedImage(image), format);
    }
    if (!writers.hasNext())
      throw new SQLException("processImage: cannot write the image as " + format);
    ImageWriter writer = writers.next();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ImageOutputStream out = new MemoryCacheImageOutputStream(bytes))
    {
      writer.setOutput(out);
      writer.write(image);
    }
    catch (IOException | RuntimeException e)
    {
      throw new SQLException("processImage: cannot write the image as " + format + ": "
        + e.getMessage(), e);
    }
    finally
    {
      writer.dispose();
    }
    return bytes.toByteArray();
  }

  private static String fourCc(byte[] b, int off)
  {
    return new String(b, off, 4, StandardCharsets.US_ASCII);
  }

  private static long u32(byte[] b, int off)
  {
    return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16
      | (b[off + 3] & 0xFFL) << 24;
  }
}
