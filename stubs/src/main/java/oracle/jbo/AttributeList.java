// Stand-in for the framework's AttributeList: values by index.
package oracle.jbo;

public interface AttributeList
{
  Object getAttribute(int index);

  void setAttribute(int index, Object value);
}
