// Stand-in for the framework's RowSet.
package oracle.jbo;

public interface RowSet
{
  Object getApplicationModule();
}
