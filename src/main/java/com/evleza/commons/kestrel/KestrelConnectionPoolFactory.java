package com.evleza.commons.kestrel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KestrelConnectionPoolFactory {

	private static KestrelConnectionPoolFactory instance = new KestrelConnectionPoolFactory();
	private static final int SIZE_DEFAULT = 1;
	private Map<String, KestrelConnectionPool> maps = new HashMap<String, KestrelConnectionPool>();

	public static KestrelConnectionPoolFactory getInstance() {
		return instance;
	}

	public KestrelConnectionPool getPool(String ip, int port) {
		return getPool(ip, port, SIZE_DEFAULT);
	}

	public KestrelConnectionPool getPool(String ip, int port, int size) {
		return getPool(ip, port, size, KestrelConnectionPool.TYPE_RANDOM);
	}

	/**
	 * Keyed by "ip:port", and size and type apply only when the pool is first created. A connection
	 * that fails to connect stays in the pool and connects again when it is used.
	 */
	public KestrelConnectionPool getPool(String ip, int port, int size, int type) {
		String key = ip + ":" + port;
		KestrelConnectionPool skcPool = maps.get(key);
		if (skcPool == null) {
			List<KestrelConnection> list = new ArrayList<KestrelConnection>();
			for (int i = 0; i < size; i++) {
				KestrelConnection skc = new KestrelConnection(ip, port);
				list.add(skc);
				try {
					skc.connect();
				} catch (KestrelException e) {
					e.printStackTrace();
				}
			}
			skcPool = new KestrelConnectionPool(list, type);
			maps.put(key, skcPool);
			return skcPool;
		} else {
			return skcPool;
		}
	}
}
