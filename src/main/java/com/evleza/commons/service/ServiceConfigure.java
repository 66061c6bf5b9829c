/*
 * Reads settings that PropertyFactory loaded, substituting the caller's default when a key is
 * missing.
 */
package com.evleza.commons.service;

import com.evleza.commons.factory.PropertyFactory;

/**
 * 读取PropertyFactory加载的配置，缺少时给默认值
 */
public class ServiceConfigure {
	private static ServiceConfigure instance = new ServiceConfigure();

	public static ServiceConfigure getInstance() {
		return instance;
	}

	public String getPropertyAsString(String key, String defaultValue) {
		String value = PropertyFactory.getProperty(key);
		// String values come back untrimmed.
		return value == null ? defaultValue : value;
	}

	public int getPropertyAsInteger(String key, int defaultValue) {
		String value = PropertyFactory.getProperty(key);
		// Numbers are trimmed first, so " 30 " gives 30; text that is not a number throws
		// NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public long getPropertyAsLong(String key, long defaultValue) {
		String value = PropertyFactory.getProperty(key);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}
}
