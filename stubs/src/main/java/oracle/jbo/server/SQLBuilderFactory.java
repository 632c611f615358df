// Stand-in for the framework's SQL builder: doEntityDML writes a row's current values to the
// in-memory database.
package oracle.jbo.server;

public class SQLBuilderFactory
{
  public static SQLBuilderFactory create()
  {
    return new SQLBuilderFactory();
  }

  public void doEntityDML(EntityImpl row, int operation, Object context)
  {
    row.store();
  }
}
