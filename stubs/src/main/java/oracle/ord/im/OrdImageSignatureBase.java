// Stand-in for the database's image signature object type, as a generated type: its one
// attribute is the signature BLOB.
package oracle.ord.im;

import oracle.sql.CustomDatumFactory;

public class OrdImageSignatureBase extends OrdObjectBase
{
  static final int SIGNATURE = 0;
  public static int[] _sqlType = new int[1];
  public static CustomDatumFactory[] _factory = new CustomDatumFactory[1];

  public OrdImageSignatureBase()
  {
    super("ORDSYS.ORDIMAGESIGNATURE", _sqlType, _factory);
  }
}
