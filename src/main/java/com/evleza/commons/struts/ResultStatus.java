/*
 * Status code and message returned by an interface call; the factories give 200 for success and
 * 500 for failure.
 */
package com.evleza.commons.struts;

/**
 * 接口返回的状态码和提示信息
 */
public class ResultStatus {
	private int status;
	private String message;

	public ResultStatus(int status, String message) {
		this.status = status;
		this.message = message;
	}

	/**
	 * Each factory builds a new object, so calling setStatus on one result never changes another.
	 */
	public static ResultStatus getOk() {
		return new ResultStatus(200, "");
	}

	public static ResultStatus getUnknown() {
		return new ResultStatus(500, "");
	}

	public static ResultStatus unknow(String message) {
		return new ResultStatus(500, message);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}
}
