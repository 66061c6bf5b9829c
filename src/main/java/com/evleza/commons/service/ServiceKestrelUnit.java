/*
 * Binds each unit to a queue service picked from ServiceConfigure settings; force_get and
 * force_set pass strings straight through to it, and data holds the current message for
 * subclasses.
 */
package com.evleza.commons.service;

import com.evleza.commons.kestrel.KestrelService;
import com.evleza.commons.kestrel.KestrelServiceFactory;

public abstract class ServiceKestrelUnit extends ServiceUnit {

	protected String data;

	protected long reconnTime = 1000L;
	
	private KestrelService kestrelService;
	
	public ServiceKestrelUnit() {
		reconnTime = ServiceConfigure.getInstance().getPropertyAsLong("reconnTime", 10 * 1000L);
		String _ip = ServiceConfigure.getInstance().getPropertyAsString("KestrelIP", "127.0.0.1");
		int _port = ServiceConfigure.getInstance().getPropertyAsInteger("KestrelPort", 22133);
		String key = ServiceConfigure.getInstance().getPropertyAsString("KestrelName", "default");
		if ("127.0.0.1".equals(_ip)) {
			kestrelService = KestrelServiceFactory.getInstance().getKestrelService(key);
			reconnTime = kestrelService.getReconnTime();
		} else {
			kestrelService = KestrelServiceFactory.getInstance().getKestrelService(key, _ip, _port, reconnTime);
		}

	}
	
	
	public String force_get() {
		return kestrelService.getData();
	}

	public void force_set(String _data) {
		kestrelService.setData(_data);
	}


	public KestrelService getKestrelService() {
		return kestrelService;
	}


}
