/*
 * Declares a Kestrel client's string and byte-array get and set, with an optional expiry on
 * setData, plus connect, reconnect and disconnect; every method except disconnect can throw
 * KestrelException.
 */
package com.evleza.commons.kestrel;

public interface IKestrelConnection {

	public String get(String key) throws KestrelException;

	public byte[] getData(String key) throws KestrelException;

	public void setData(String key, byte[] sentval) throws KestrelException;

	public void setData(String key, byte[] sentval, int expire)
			throws KestrelException;

	public void set(String key, String sentval) throws KestrelException;

	public void disconnect();

	public void reconnect() throws KestrelException;

	public void connect() throws KestrelException;

}
