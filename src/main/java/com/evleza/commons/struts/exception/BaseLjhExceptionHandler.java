/*
 * Maps an exception to a ResultStatus: a BaseLjhException supplies its own code and message, a
 * NestedServletException is unwrapped one level and treated the same way, and anything else
 * becomes status 505 with a generic message and an error log.
 */
package com.evleza.commons.struts.exception;

import com.evleza.commons.exception.BaseLjhException;
import com.evleza.commons.struts.AbstractExceptionHandler;
import com.evleza.commons.struts.ResultStatus;

import org.apache.log4j.Logger;
import org.springframework.web.util.NestedServletException;

/**
 * 默认异常处理
 *
 */
public class BaseLjhExceptionHandler extends AbstractExceptionHandler{
	
	private static Logger log = Logger.getLogger(BaseLjhExceptionHandler.class);
	
	@Override
	public ResultStatus handler(Exception e) {
		ResultStatus resultStatus = ResultStatus.getUnknown();
		if (e instanceof BaseLjhException) {
			log.warn(((BaseLjhException)e).getErrorMessage(), e);
			resultStatus = new ResultStatus(((BaseLjhException) e).getStatusCode(),
					((BaseLjhException)e).getErrorMessage());
		} else if (e instanceof NestedServletException){
			Throwable th = e.getCause();
			if(th!=null){
				if(th instanceof BaseLjhException){
					int code = ((BaseLjhException)e.getCause()).getStatusCode();
					log.warn("ERROR CODE: "+code + " : " + ((BaseLjhException)e.getCause()).getErrorMessage(), e.getCause());
					resultStatus = new ResultStatus(code, ((BaseLjhException)e.getCause()).getErrorMessage());
				}else {
					// The cause is not a BaseLjhException, so the wrapper itself is logged and
					// status 505 is returned.
					log.error("ERROR CODE:505:"+e.getMessage(), e);
					resultStatus = new ResultStatus(505, "服务操作出现异常");
				}
			}
		} else{
			log.error("ERROR CODE:505:"+e.getMessage(), e);
			resultStatus = new ResultStatus(505, "服务操作出现异常");
		}
		return resultStatus;
	}
}
