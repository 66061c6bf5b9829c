/*
 * Spring bean that loads each listed wrap resource into GenericWrapManage after its properties are
 * set.
 */
package com.evleza.commons.spring;

import com.evleza.commons.handler.GenericWrapManage;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;

public class WrapInit implements InitializingBean {

	private List<String> wrapResourceList;
	
	public void setWrapResourceList(List<String> wrapResourceList) {
		this.wrapResourceList = wrapResourceList;
	}


	public void afterPropertiesSet() throws Exception {
		for(String wrapResource : wrapResourceList){
			// Each resource is tried on its own: a failure is printed, the rest still load, and
			// initialization continues.
			try {
				GenericWrapManage.getInstance().initFile(wrapResource);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
