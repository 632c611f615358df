// Stand-in for the framework's representation conversions: bytes to and from hex text.
package oracle.jbo.common;

/**
 * Converts bytes to lowercase hex, two digits each, and back.
 */
public class RepConversion
{
  public static String bArray2String(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes)
      sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
    return sb.toString();
  }

  public static byte[] convertHexStringToByte(String hex)
  {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return bytes;
  }
}
