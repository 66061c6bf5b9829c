/*
 * Spring singleton factory bean exposing the KestrelService that KestrelServiceFactory returns for
 * the configured name.
 */
package com.evleza.commons.spring;

import com.evleza.commons.kestrel.KestrelService;
import com.evleza.commons.kestrel.KestrelServiceFactory;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class KestrelServiceFactoryBean implements FactoryBean, InitializingBean {

	public Object getObject() throws Exception {
		return kestrelService;
	}

	public Class getObjectType() {
		return KestrelService.class;
	}

	public boolean isSingleton() {
		return true;
	}

	public void afterPropertiesSet() throws Exception {
		// Only the first call looks the service up, after name has been set. getObject returns
		// null until then.
		if(kestrelService == null) {
			kestrelService = KestrelServiceFactory.getInstance().getKestrelService(name);
		}
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	private String name;
	private KestrelService kestrelService;

}
