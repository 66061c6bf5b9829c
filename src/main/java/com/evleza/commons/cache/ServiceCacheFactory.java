/*
 * Hands out one shared ServiceCache per name from a process-wide singleton, creating it on the
 * first request.
 */
package com.evleza.commons.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字取得缓存，同名共用一个
 */
public class ServiceCacheFactory {
	private static ServiceCacheFactory instance = new ServiceCacheFactory();
	private Map<String, ServiceCache> caches = new HashMap<String, ServiceCache>();

	public static ServiceCacheFactory getInstance() {
		return instance;
	}

	/**
	 * Synchronized because the backing HashMap is not thread-safe; two threads asking for a new
	 * name at once still get the same cache.
	 */
	public synchronized ServiceCache getServiceCache(String name) {
		ServiceCache cache = caches.get(name);
		if (cache == null) {
			cache = new ServiceCache();
			caches.put(name, cache);
		}
		return cache;
	}
}
