/*
 * Identity convert: loaded objects are cached and returned unchanged.
 */
package com.evleza.commons.service;

public abstract class SimpleDataService<T, S> extends DataService<T, T, S> {

	@Override
	protected T convert(T t) {
		return t;
	}



}
