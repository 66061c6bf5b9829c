/*
 * Plain key/value bean; DicHelper.getMappingItemList returns lists of these.
 */
package com.evleza.commons.helper.bean;

/**
 * 字典项：key为编码，value为显示文字
 */
public class MappingItem {
	private String key;
	private String value;

	public MappingItem() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
