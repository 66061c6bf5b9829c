/*
 * Sends one object to one Kestrel queue. The object becomes a string through the converter, or
 * through toString when no converter is set, and a null string sends nothing. Exceptions from
 * conversion or sending reach the caller.
 */
package com.evleza.commons.service.dispatch;

import com.evleza.commons.kestrel.KestrelService;

public class Dispatch implements IDispatch {
	private KestrelService kestrelService ;
	private IConverter converter;
	public Dispatch(KestrelService kestrelService, IConverter converter){
		this.kestrelService = kestrelService;
		this.converter = converter;
	}
	public void dispatch(Object data) throws Exception {
		if (data == null)
			return;
		String str = null;
		if(converter != null){
			str = converter.convert2Str(data);
		}else{
			str = data.toString();
		}
		if(str != null){
			kestrelService.setData(str);
		}
	}

}
