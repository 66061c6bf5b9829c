/*
 * Unchecked exception that carries a numeric status code along with its message.
 */
package com.evleza.commons.exception;

/**
 * 带状态码的业务异常
 */
public class BaseLjhException extends RuntimeException {
	private int statusCode;
	private String errorMessage;

	public BaseLjhException(int statusCode, String errorMessage) {
		// Passing the message to super makes getMessage return the same text as getErrorMessage.
		super(errorMessage);
		this.statusCode = statusCode;
		this.errorMessage = errorMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
