// Stand-in for the framework's AttributeDef: the definition of a row attribute.
package oracle.jbo;

public interface AttributeDef
{
  Class getJavaType();
}
