/*
 * Process-wide registry of ServiceDBConnection objects keyed by URL and user, handed out through a
 * lazily created singleton.
 */
package com.evleza.commons.db;

import java.util.HashMap;

public class ServiceDB
{
	public static ServiceDB _instance = null;
	protected HashMap maps = null;
	
	public synchronized static ServiceDB getInstance()
	{
		if(_instance==null)
			_instance = new ServiceDB();
		return _instance;
	}
	
	public ServiceDB()
	{
		maps = new HashMap();
	}
	public synchronized ServiceDBConnection getConnection(String URL, String name, String user, String pwd)
	{
		ServiceDBConnection sdc = null;
		// Driver name and password are not part of the key, so a later call with the same URL and
		// user gets the existing connection.
		String key = URL+":"+user;
		
		Object value = maps.get(key);
		if(value==null){
			sdc = new ServiceDBConnection(URL,name,user,pwd);
			try{
				sdc.connect();
			}
			catch(ServiceDBException e){
				// A failed new connection is not cached, so the next call tries again.
				return null;
			}
			maps.put(key, sdc);
		}
		else{
			sdc = (ServiceDBConnection)value;
			if(!sdc.isConnected()){
				try{
					sdc.connect();
				}
				catch(ServiceDBException e){
					return null;
				}
			}
		}
		return sdc;
	}
}
