/*
 * One named category of mapping items for XStream. The category string is written as a name
 * attribute on the element, and each MappingItem in the list appears directly as a mappingItem
 * child, with no wrapper element.
 */
package com.evleza.commons.helper.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

public class MappingItems {

	@XStreamAlias("name")
	@XStreamAsAttribute
	private String catrgory;
	@XStreamImplicit(itemFieldName = "mappingItem")
	private List<MappingItem> mappingItemList;

	public String getCatrgory() {
		return catrgory;
	}

	public void setCatrgory(String catrgory) {
		this.catrgory = catrgory;
	}

	public List<MappingItem> getMappingItemList() {
		return mappingItemList;
	}

	public void setMappingItemList(List<MappingItem> mappingItemList) {
		this.mappingItemList = mappingItemList;
	}

	public MappingItems() {
	}

	/**
	 * The category argument is stored in catrgory, which is the field the name attribute carries.
	 */
	public MappingItems(String category, List<MappingItem> mappingItemList) {
		this.catrgory = category;
		this.mappingItemList = mappingItemList;
	}
}
