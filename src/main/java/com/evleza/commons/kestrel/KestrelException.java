/*
 * Checked exception that carries only a message; the Kestrel classes throw it without a cause.
 */
package com.evleza.commons.kestrel;

public class KestrelException extends Exception {
	
	public KestrelException(String message) {
		super(message);
	}
}
