/*
 * Adapts a ServiceCache to the ICache interface, forwarding every read, store and expiry under one
 * fixed type key. The cache comes either from init, which looks it up by cacheName, or from setCs.
 * Until one of these has run, every read returns null and every write or expiry is ignored.
 */
package com.evleza.commons.cache;

import java.util.List;
import java.util.Map;

/**
 * 对业务数据提供缓存支持
 * 
 */
public class DataCache implements ICache{
	/**缓存对象*/
	private ServiceCache cs;
	/**对应的type*/
	private String type;
	/**过期参数*/
	private int expiredTime=0;//过期时间
	private String cacheName;
	private String split="_";
	
	
	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}



	public void init()
	{
		// Needs cacheName set first, through the setter or the constructor.
		cs = ServiceCacheFactory.getInstance().getServiceCache(this.cacheName);
	}
	public void setCs(ServiceCache cs) {
		this.cs = cs;
	}

	public void setExpiredTime(int expiredTime) {
		this.expiredTime = expiredTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public DataCache()
	{
		
	}
	/**
	 * Does not call init, so the ServiceCache must still be attached afterwards.
	 */
	public DataCache(String cacheName,String type,int expiredTime)
	{
		this.cacheName = cacheName;
		this.type = type;
		this.expiredTime = expiredTime;
	}
	/**
	 * 删除缓存数据
	 */
	public <S> void expire(S id) {
		if(cs!=null)cs.expire(type, id);
	}

	/**
	 * 从缓存中获取单个数据
	 */
	@SuppressWarnings("unchecked")
	public <T, S> T get(S id) {
		if(cs==null)return null;
		return (T)cs.query(type, id);
	}

	/**
	 * 从缓存中获取多个数据
	 */
	@SuppressWarnings("unchecked")
	public <T, S> T[] list(List<S> idList) {
		if(cs==null)return null;
		return (T[])cs.listArr(type, idList);		
	}
	/**
	 * 从缓存中获取多个数据
	 */
	@SuppressWarnings({ "rawtypes" })
	public <T, S> Map<S,T> map(List<S> idList) {
		
		if(cs==null)return null;
		return cs.listMap(type, idList);		
	}
	/**
	 * 设置缓存
	 */
	public <T, S> void store(T t, S id) {
		if(cs==null)return;
		// An expiredTime of 0 stores without a lifetime; any other value, negative included, is
		// passed on as the expiry.
		if(expiredTime==0)
			cs.create(type, id, t);
		else cs.create(type, id, t, expiredTime);
	}
	public void setSplit(String split) {
		this.split = split;
	}

}
