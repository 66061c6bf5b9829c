/*
 * Sends one object to a single destination and throws failures to the caller.
 */
package com.evleza.commons.service.dispatch;

public interface IDispatch {
	public void dispatch(Object obj) throws Exception;
}
