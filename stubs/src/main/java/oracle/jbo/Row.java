// Stand-in for the framework's Row.
package oracle.jbo;

public interface Row extends AttributeList
{
  Key getKey();
}
