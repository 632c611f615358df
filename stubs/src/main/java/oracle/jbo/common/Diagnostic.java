// Stand-in for the framework's diagnostic printer: prints only when the system property
// jbo.debugoutput is "console".
package oracle.jbo.common;

public class Diagnostic
{
  public static void println(String text)
  {
    if ("console".equals(System.getProperty("jbo.debugoutput")))
      System.out.println(text);
  }
}
