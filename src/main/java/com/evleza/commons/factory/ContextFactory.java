/*
 * Singleton whose initFile loads a file through PropertyFactory, where ServiceConfigure later
 * reads it.
 */
package com.evleza.commons.factory;

/**
 * 加载配置文件，内容经PropertyFactory交给各服务读取
 */
public class ContextFactory {
	private static ContextFactory instance = new ContextFactory();

	public static ContextFactory getInstance() {
		return instance;
	}

	public void initFile(String fileName) {
		PropertyFactory.init(fileName);
	}
}
