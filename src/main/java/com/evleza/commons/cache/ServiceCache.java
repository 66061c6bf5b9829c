/*
 * Keeps values in memory under a key built from type and id, each with an absolute expiry time in
 * milliseconds. Entries stored without a lifetime never expire. Expired entries are not swept in
 * the background: query drops one only when it is read after its deadline. listArr and listMap go
 * through query, so they evict the same way. All state lives in one concurrent map per instance.
 */
package com.evleza.commons.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存，按 type 和 id 存取，可设过期秒数
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ServiceCache {
	private static class Entry {
		private Object value;
		private long expireAt;

		private Entry(Object value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}
	}

	private Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

	// Joins the parts by string concatenation, so the ids 5, 5L and "5" all share one key.
	private String key(String type, Object id) {
		return type + "_" + id;
	}

	public void create(String type, Object id, Object value) {
		entries.put(key(type, id), new Entry(value, Long.MAX_VALUE));
	}

	/**
	 * @param expiredTime 过期秒数
	 */
	public void create(String type, Object id, Object value, int expiredTime) {
		// Seconds become an absolute deadline: 60 at time t gives t + 60000, and 0 or a negative
		// value is already expired at the next query. The 1000L factor makes the product long, so
		// large second counts do not wrap as int.
		entries.put(key(type, id), new Entry(value, System.currentTimeMillis() + expiredTime * 1000L));
	}

	public Object query(String type, Object id) {
		String key = key(type, id);
		Entry entry = entries.get(key);
		if (entry == null)
			return null;
		// The test is <=, so a read at exactly the deadline already misses.
		if (entry.expireAt <= System.currentTimeMillis()) {
			entries.remove(key);
			return null;
		}
		return entry.value;
	}

	public void expire(String type, Object id) {
		entries.remove(key(type, id));
	}

	public Object[] listArr(String type, List ids) {
		Object[] arr = new Object[ids.size()];
		for (int i = 0; i < arr.length; i++) {
			// Keeps positions: a missing or expired id leaves null at its index.
			arr[i] = query(type, ids.get(i));
		}
		return arr;
	}

	public Map listMap(String type, List ids) {
		Map map = new HashMap();
		for (Object id : ids) {
			Object value = query(type, id);
			// Misses are left out, so the map may hold fewer entries than there are ids.
			if (value != null)
				map.put(id, value);
		}
		return map;
	}
}
