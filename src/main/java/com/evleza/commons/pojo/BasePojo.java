/*
 * Abstract base for data objects whose subclasses expose a primary key of type T.
 */
package com.evleza.commons.pojo;

public abstract class BasePojo<T>
{
  public abstract T getPrimaryKey();
}
