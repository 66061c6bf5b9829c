/*
 * Two-way mapping between objects and strings; Dispatch uses convert2Str.
 */
package com.evleza.commons.service.dispatch;

public interface IConverter {
	public String convert2Str(Object obj)throws Exception;
	public Object convert2Obj(String str) throws Exception;
}
