package com.evleza.commons.struts;

/**
 * 响应的Content-Type
 */
public enum ContentType {
	/**
	 * The only constant, carrying the JSON media type used as Content-Type.
	 */
	DEFAULT("application/json");

	private String value;

	private ContentType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
