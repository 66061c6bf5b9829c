/*
 * Custom XStream converter that writes a MappingItem as one element, with the item's key in a
 * value attribute and its value as the element text. unmarshal rebuilds the item from those same
 * two places, so the two methods must change together.
 */
package com.evleza.commons.helper.bean;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class MappingItemConverter implements Converter {

	@Override
	public void marshal(Object classType, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		MappingItem itemNew = (MappingItem) classType;
		writer.addAttribute("value", itemNew.getKey());
		writer.setValue(itemNew.getValue());
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		MappingItem itemNew = new MappingItem();
		itemNew.setKey(reader.getAttribute("value"));
		itemNew.setValue(reader.getValue());
		return itemNew;
	}

	@Override
	public boolean canConvert(Class classType) {
		// Uses an exact class match, so subclasses of MappingItem are not handled by this
		// converter.
		return classType.equals(MappingItem.class);
	}

}
