/*
 * Builds one Dispatch per related Kestrel queue from numbered configuration keys and sends every
 * object to all of them in order. With RelationKestrelNum absent or zero there are no targets and
 * dispatch does nothing.
 */
package com.evleza.commons.service.dispatch;

import com.evleza.commons.kestrel.KestrelService;
import com.evleza.commons.kestrel.KestrelServiceFactory;
import com.evleza.commons.service.ServiceConfigure;

public class Dispatchs {
	protected boolean needRun = false;
	protected int relationKestrelNum = 0;
	protected long reconnTime = 1000;
	private IDispatch[] dispatchs;

	public Dispatchs(long reconnTime) {
		this.reconnTime = reconnTime;
		relationKestrelNum = ServiceConfigure.getInstance().getPropertyAsInteger("RelationKestrelNum", 0);
		if (relationKestrelNum > 0) {
			dispatchs = new IDispatch[relationKestrelNum];
			// Keys are numbered from 1 while the array starts at 0, so with RelationKestrelNum=2,
			// KestrelIP_1 and KestrelIP_2 fill slots 0 and 1.
			for (int i = 1; i <= relationKestrelNum; i++) {
				String _ip = ServiceConfigure.getInstance().getPropertyAsString("KestrelIP_" + i, "127.0.0.1");
				int _port = ServiceConfigure.getInstance().getPropertyAsInteger("KestrelPort_" + i, 22133);
				String key = ServiceConfigure.getInstance().getPropertyAsString("KestrelName_" + i, "default");
				KestrelService kestrelService = null;
				// The local address, which is also the default, looks the service up by name
				// alone; any other host also passes port and reconnect interval.
				if ("127.0.0.1".equals(_ip)) {
					kestrelService = KestrelServiceFactory.getInstance().getKestrelService(key);
				} else {
					kestrelService = KestrelServiceFactory.getInstance().getKestrelService(key, _ip, _port, reconnTime);
				}
				// With no Converter_i set, ConverterFactory returns null, so that target falls
				// back to toString.
				String _converter = ServiceConfigure.getInstance().getPropertyAsString("Converter_" + i, "");
				IConverter converter = ConverterFactory.getInstance().getConverter(_converter);
				dispatchs[i - 1] = new Dispatch(kestrelService, converter);
			}
			needRun = true;
		}
	}

	public void dispatch(Object obj) {
		if (!needRun) {
			return;
		}
		if(obj == null){
			return;
		}
		for (IDispatch dispatch : dispatchs) {
			// A failure on one target is printed and the remaining targets still receive the
			// object.
			try {
				dispatch.dispatch(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
