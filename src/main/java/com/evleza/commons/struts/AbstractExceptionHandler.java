/*
 * Base handler that logs only an exception's message, with no stack trace, and returns
 * ResultStatus.unknow built from that message.
 */
package com.evleza.commons.struts;

import org.apache.log4j.Logger;

public abstract class AbstractExceptionHandler {

	private static final Logger log = Logger.getLogger(AbstractExceptionHandler.class);

	public ResultStatus handler(Exception e) {
		log.error(e.getMessage());
		return ResultStatus.unknow(e.getMessage());
	}

}
