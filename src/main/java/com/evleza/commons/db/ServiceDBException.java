/*
 * Checked exception with a message, thrown when opening a connection fails.
 */
package com.evleza.commons.db;

public class ServiceDBException extends Exception
{
	public ServiceDBException(String msg)
	{
		super(msg);
	}
}
