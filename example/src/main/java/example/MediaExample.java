/*
 * Runs one media file through the server tier from the command line. The kind comes from the third
 * argument, or else from kindOf, which probes the input file's content type. The input path goes
 * into a domain of that kind, the domain is set on a new row, and the row is committed. After the
 * commit, the code prints the properties that this domain class exposes and writes the domain's
 * content to the output path. Any kind other than image, audio or video, including an unknown
 * word, falls to the doc domain.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.jbo.Key;
import oracle.jbo.server.ServerTransaction;
import oracle.ord.im.OrdAudioDomain;
import oracle.ord.im.OrdDocDomain;
import oracle.ord.im.OrdDomainIOInterface;
import oracle.ord.im.OrdImageDomain;
import oracle.ord.im.OrdVideoDomain;

/**
 * Does the host's part: a server transaction and a row, a domain made from the named file set on
 * the row, a commit, then what the domain computed, and its content written to a second file.
 *
 * Arguments: input-file output-file [image|audio|video|doc]; without the kind, the file's type
 * decides (doc when it is not an image, audio or video).
 */
public class MediaExample
{
  public static void main(String[] args) throws Exception
  {
    // With fewer than two arguments the program exits with status 2 before any file is read;
    // arguments after the third are ignored.
    if (args.length < 2)
    {
      System.err.println("usage: input-file output-file [image|audio|video|doc]");
      System.exit(2);
    }
    // An explicit kind overrides probing, so "in.wav out.wav doc" builds a doc domain even for a
    // WAV file.
    String kind = args.length > 2 ? args[2] : kindOf(args[0]);
    OrdDomainIOInterface domain;
    // A switch on a String compares with equals, so the kind is case sensitive and "Image" goes to
    // the default branch.
    switch (kind)
    {
      case "image": domain = new OrdImageDomain(args[0]); break;
      case "audio": domain = new OrdAudioDomain(args[0]); break;
      case "video": domain = new OrdVideoDomain(args[0]); break;
      default: domain = new OrdDocDomain(args[0]);
    }

    ServerTransaction txn = new ServerTransaction();
    // The row has key 1 and is typed by the domain's runtime class; the domain becomes its
    // attribute 0.
    txn.createRow(new Key(1), domain.getClass()).setAttribute(0, domain);
    txn.commit();

    System.out.println("domain:    " + domain.getClass().getSimpleName());
    System.out.println("mime type: " + domain.getMimeType());
    System.out.println("length:    " + domain.getContentLength());
    // The switch above builds exactly one of these four classes, so the cast to the doc domain in
    // the last branch holds for the remaining case.
    if (domain instanceof OrdImageDomain)
    {
      OrdImageDomain image = (OrdImageDomain) domain;
      System.out.println("format:    " + image.getFormat() + ", " + image.getContentFormat());
      System.out.println("size:      " + image.getWidth() + " x " + image.getHeight());
    }
    else if (domain instanceof OrdAudioDomain)
    {
      OrdAudioDomain audio = (OrdAudioDomain) domain;
      System.out.println("format:    " + audio.getFormat() + ", " + audio.getEncoding());
      System.out.println("channels:  " + audio.getNumberOfChannels() + ", "
                         + audio.getSamplingRate() + " Hz, " + audio.getSampleSize() + " bits");
      System.out.println("duration:  " + audio.getAudioDuration() + " s");
    }
    else if (domain instanceof OrdVideoDomain)
    {
      OrdVideoDomain video = (OrdVideoDomain) domain;
      System.out.println("format:    " + video.getFormat() + ", " + video.getCompressionType());
      System.out.println("size:      " + video.getWidth() + " x " + video.getHeight());
      System.out.println("frames:    " + video.getNumberOfFrames() + " at "
                         + video.getFrameRate() + " a second, " + video.getVideoDuration() + " s");
    }
    else
    {
      System.out.println("format:    " + ((OrdDocDomain) domain).getFormat());
    }

    // The returned flag is not checked, so the "written" line prints whatever it is.
    domain.getDataInFile(args[1]);
    System.out.println("written:   " + args[1]);
  }

  /**
   * Returns the top-level part of the probed MIME type, for example "image/png" gives "image" and
   * "audio/x-wav" gives "audio". When probing gives null, a name ending in ".avi" in any letter
   * case counts as video and anything else as doc.
   */
  private static String kindOf(String fileName) throws Exception
  {
    String type = Files.probeContentType(Paths.get(fileName));
    if (type == null && fileName.toLowerCase().endsWith(".avi"))
      type = "video/x-msvideo";
    return type == null ? "doc" : type.substring(0, type.indexOf('/'));
  }
}
