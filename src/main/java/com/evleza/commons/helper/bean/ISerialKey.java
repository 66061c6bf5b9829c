/*
 * Lets an implementing type expose a key of its own chosen type T.
 */
package com.evleza.commons.helper.bean;

public interface ISerialKey<T> {
	public T getSerialKey();
}
