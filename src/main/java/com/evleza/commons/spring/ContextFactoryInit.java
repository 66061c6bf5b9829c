/*
 * Spring bean that, once its properties are set, hands each listed file to ContextFactory in list
 * order. fileList must be set, and the first failure aborts this bean's initialization.
 */
package com.evleza.commons.spring;

import com.evleza.commons.factory.ContextFactory;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;

public class ContextFactoryInit implements InitializingBean {

	private List<String> fileList;
	
	public void setFileList(List<String> fileList) {
		this.fileList = fileList;
	}


	public void afterPropertiesSet() throws Exception {
		for(String fileName : fileList){
			ContextFactory.getInstance().initFile(fileName);			
		}
	}
	
}
