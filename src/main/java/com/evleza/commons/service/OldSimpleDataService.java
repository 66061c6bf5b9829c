/*
 * Identity convert: loaded objects are cached and returned unchanged.
 */
package com.evleza.commons.service;

public abstract class OldSimpleDataService<T> extends OldDataService<T, T> {

	protected T convert(T t) {
		return t;
	}

}
