package com.evleza.commons.kestrel;

import com.evleza.commons.service.ServiceConfigure;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KestrelServiceFactory {

	public static KestrelServiceFactory instance = new KestrelServiceFactory();

	private KestrelServiceFactory() {

	}

	private Map<String, KestrelService> map = Collections
			.synchronizedMap(new HashMap<String, KestrelService>());

	public static KestrelServiceFactory getInstance() {
		return instance;
	}

	public KestrelService getKestrelService(String name) {
		KestrelService service = map.get(name);
		if (service == null) {
			// Locks on the interned empty string literal, which is shared with any other code
			// synchronizing on ""; the second lookup inside the lock keeps two threads from
			// creating the same service.
			synchronized ("") {
				if ((service = map.get(name)) == null) {
					long reconnTime = ServiceConfigure.getInstance().getPropertyAsLong(name + "_KestrelReconnTime", 10000L);
					String _ip = ServiceConfigure.getInstance().getPropertyAsString(name + "_KestrelIP", "127.0.0.1");
					int _port = ServiceConfigure.getInstance().getPropertyAsInteger(name + "_KestrelPort", 22133);
					service = new KestrelService(_ip, _port, reconnTime, name);
					map.put(name, service);
				}
			}
		}
		return service;
	}

	/**
	 * The explicit ip, port and wait time are used only when no service with this name exists yet;
	 * otherwise they are ignored.
	 */
	public KestrelService getKestrelService(String name, String ip, int port,
			long reconnTime) {
		KestrelService service = map.get(name);
		if (service == null) {
			synchronized ("") {
				if ((service = map.get(name)) == null) {
					service = new KestrelService(ip, port, reconnTime, name);
					map.put(name, service);
				}
			}
		}
		return service;
	}
}
