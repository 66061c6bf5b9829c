/*
 * Read-through lookup: get and list first ask the optional DataCache, then load misses through the
 * DataHandler, convert each loaded T into A with the subclass's convert, and store the results
 * back in the cache. Caching is on only after setCache gets a non-null cache; with no handler set,
 * misses simply stay missing.
 */
package com.evleza.commons.service;

import com.evleza.commons.cache.DataCache;
import com.evleza.commons.handler.DataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DataService<T, A, S> {
	
	private DataCache cache;
	
	private DataHandler<T>	handler;
	
	protected abstract A convert(T obj);
	
	public void expire(S serial) {
		if (existCache)	cache.expire(serial);
	}
	
	public void expire(List<S> serialList) {
		for (S s : serialList) {
			expire(s);
		}
	}
	
	public A get(S serial) {
		A a = null;
		if (existCache)	{
			a = cache.<A, S>get(serial);
		}
		if (a == null && handler != null) {
			T t = handler.select(serial);
			if (t != null) {
				a = convert(t);
				// The entry is keyed by getSerialId of the loaded object, not by the serial that
				// was requested.
				if (existCache)	cache.store(a, getSerialId(t));
			}
		}
		return a;
	}
	
	/**
	 * Returns null for null or empty input; otherwise returns results in first-occurrence order of
	 * the distinct ids, dropping ids found nowhere. Example: [3,1,3] becomes unique [3,1]; if the
	 * cache holds 1 and the handler loads 3, the result is [A3, A1].
	 */
	public List<A> list(List<S> serialList) {
		if (serialList == null || serialList.size() == 0)	return null;
		Map<S, Integer> idMap = new HashMap<S, Integer>();
		List<S> uniqueIdList = new ArrayList<S>();
		for (S s : serialList) {
			if (idMap.get(s) == null)	{
				idMap.put(s, 0);
				uniqueIdList.add(s);
			}
		}
		idMap.clear();
		idMap = null;
		List<A> ret = new ArrayList<A>();
		Map<S, A> map = null;
		Map<S, A> retMap = new HashMap<S, A>();
		if (existCache)	{
			map = cache.<A, S>map(uniqueIdList);
		}
		List<S> missIdList = new ArrayList<S>();
		if (map != null && map.size() > 0)	{
			for (S id : uniqueIdList) {
				A a = map.get(id);
				if (a == null) {
					missIdList.add(id);
				} else {
					retMap.put(id, a);
				}
			}
			map.clear();
			map = null;
		} else {
			missIdList.addAll(uniqueIdList);
		}
		if (missIdList.size() > 0 && handler != null) {
			List<T> loadedList = handler.<S>list(missIdList);
			if (loadedList != null && loadedList.size() > 0) {
				for (T t : loadedList) {
					A a = convert(t);
					// Keyed by getSerialId so the final ordered pass can match loaded items to
					// requested ids.
					retMap.put(getSerialId(t), a);
					if (existCache)	cache.store(a, getSerialId(t));
				}
			}
		}
		if (retMap != null && retMap.size() > 0) {
			for (S id : uniqueIdList) {
				if (retMap.containsKey(id))
					ret.add(retMap.get(id));
			}
			retMap.clear();
			retMap = null;
			return ret;
		} else {
			return ret;
		}
	}
	
	protected abstract S getSerialId(T t);

	private boolean existCache	= false;
	
	
	public void setCache(DataCache cache) {
		this.cache = cache;
		existCache = cache != null;
	}



	public void setHandler(DataHandler<T> handler) {
		this.handler = handler;
	}

}
