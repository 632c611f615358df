// Stand-in for the framework's own collections HashMap, which hands domains their context.
package com.sun.java.util.collections;

public class HashMap extends java.util.HashMap<Object, Object>
{
  public Object clone()
  {
    return super.clone();
  }
}
