/*
 * Process-wide cache of one KestrelConnection per "ip:port" key. getConnection creates and
 * connects on the first request and reconnects a cached connection whose flag is down. Connect
 * failures are swallowed, so the caller may receive a disconnected object.
 */
package com.evleza.commons.kestrel;

import java.util.HashMap;

public final class KestrelConnectionFactory {

	private static KestrelConnectionFactory _instance = new KestrelConnectionFactory();
	protected HashMap maps = null;

	public static KestrelConnectionFactory getInstance() {
		return _instance;
	}

	private KestrelConnectionFactory() {
		maps = new HashMap();
	}

	/**
	 * Synchronized so two callers cannot create two connections for the same key.
	 */
	public synchronized KestrelConnection getConnection(String ip, int port) {
		String key = ip + ":" + port;
		KestrelConnection skc = null;
		Object value = maps.get(key);
		if (value == null) {
			skc = new KestrelConnection(ip, port);
			try {
				skc.connect();
			} catch (KestrelException e) {
			}
			maps.put(key, skc);
		} else {
			skc = (KestrelConnection) value;
			if (!skc.isConnected()) {
				try {
					skc.connect();
				} catch (KestrelException e) {
				}
			}
		}
		return skc;
	}
}
