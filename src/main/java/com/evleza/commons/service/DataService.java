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
	
	/**
	 * Cache first, then handler; a handler miss returns null and stores nothing.
	 */
	public A get(S serial) {
		A a = null;
		if (existCache)	{
			a = cache.<A, S>get(serial);
		}
		if (a == null && handler != null) {
			T t = handler.select(serial);
			if (t != null) {
				a = convert(t);
				if (existCache)	cache.store(a, getSerialId(t));
			}
		}
		return a;
	}
	
	/**
	 * Returns null for null or empty input; otherwise distinct serials in first-seen order,
	 * omitting ones neither cache nor handler supplies.
	 */
	public List<A> list(List<S> serialList) {
		if (serialList == null || serialList.size() == 0)	return null;
		// Drops duplicate serials but keeps first-seen order, so [3,1,3] becomes [3,1].
		Map<S, Integer> idMap = new HashMap<S, Integer>();
		List<S> idList1 = new ArrayList<S>();
		for (S s : serialList) {
			if (idMap.get(s) == null)	{
				idMap.put(s, 0);
				idList1.add(s);
			}
		}
		idMap.clear();
		idMap = null;
		List<A> ret = new ArrayList<A>();
		Map<S, A> map = null;
		Map<S, A> retMap = new HashMap<S, A>();
		if (existCache)	{
			map = cache.<A, S>map(idList1);
		}
		List<S> idList2 = new ArrayList<S>();
		// Only serials the cache lacks go to the handler; an absent or empty cache map sends all
		// of them.
		if (map != null && map.size() > 0)	{
			for (S id : idList1) {
				A a = map.get(id);
				if (a == null) {
					idList2.add(id);
				} else {
					retMap.put(id, a);
				}
			}
			map.clear();
			map = null;
		} else {
			idList2.addAll(idList1);
		}
		if (idList2.size() > 0 && handler != null) {
			List<T> ll = handler.<S>list(idList2);
			if (ll != null && ll.size() > 0) {
				for (T t : ll) {
					A a = convert(t);
					// Results are keyed by getSerialId, which must equal the requested serial for
					// the item to appear in the output.
					retMap.put(getSerialId(t), a);
					if (existCache)	cache.store(a, getSerialId(t));
				}
			}
		}
		if (retMap != null && retMap.size() > 0) {
			for (S id : idList1) {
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
