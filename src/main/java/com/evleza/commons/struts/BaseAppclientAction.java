package com.evleza.commons.struts;

/**
 * 客户端接口的基础Action
 */
public abstract class BaseAppclientAction extends BaseAction {
	/**
	 * Clears the inherited unJsonCall flag for every client-interface action.
	 */
	public BaseAppclientAction() {
		unJsonCall = false;
	}
}
