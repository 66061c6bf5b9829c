/*
 * Holds one city record as four strings that XStream reads and writes as a CityCode element, with
 * each field mapped to the child element named in its alias; the getters and setters only pass
 * values through.
 */
package com.evleza.commons.helper.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CityCode")
public class CityCode {

	@XStreamAlias("SimpleName")
	private String simpleName;

	@XStreamAlias("DefaultName")
	private String defaultName;

	/**
	 * The field name starts with a capital letter, so the setter assigns it without this; the
	 * alias, not the field name, sets the XML element name.
	 */
	@XStreamAlias("FullName")
	private String FullName;

	@XStreamAlias("CodeValue")
	private String codeValue;

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}


	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

}
