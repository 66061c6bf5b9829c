/*
 * Root of an XStream DataDic document; because the list is implicit, each MappingItems entry is
 * written directly as an element child, with no wrapping list element.
 */
package com.evleza.commons.helper.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("DataDic")
public class DataDic {
	@XStreamImplicit(itemFieldName = "element")
	private List<MappingItems> mappingItemsList;

	public List<MappingItems> getMappingItemsList() {
		return mappingItemsList;
	}

	public void setMappingItemsList(List<MappingItems> mappingItemsList) {
		this.mappingItemsList = mappingItemsList;
	}

	public DataDic() {

	}

	public DataDic(List<MappingItems> mappingItemsList) {
		this.mappingItemsList = mappingItemsList;
	}

}
