/*
 * Spring singleton factory bean that builds one DataCache from cacheName, type and expiredTime
 * after all setters have run, and calls init on it before exposing it.
 */
package com.evleza.commons.spring;

import com.evleza.commons.cache.DataCache;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class DataCacheFactoryBean implements FactoryBean, InitializingBean {
	private DataCache dataCache;
	private String type;
	private String cacheName;

	public void afterPropertiesSet() throws Exception {
		// The null check means a repeated call keeps the first cache. Until afterPropertiesSet
		// runs, getObject returns null.
		if(dataCache == null) {
			dataCache = new DataCache(cacheName, type, expiredTime);
			dataCache.init();
		}
	}

	public Object getObject() throws Exception {
		return dataCache;
	}

	public Class getObjectType() {
		return DataCache.class;
	}

	public boolean isSingleton() {
		return true;
	}
	
	private int expiredTime = 0;

	public void setType(String type) {
		this.type = type;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public void setExpiredTime(int expiredTime) {
		this.expiredTime = expiredTime;
	}

}
