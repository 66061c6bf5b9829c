package com.evleza.commons.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ServiceDBConnection
{
	protected Connection 	_conn_ = null;				// 实际JDBC连接
	protected boolean			_isConnected_ = false;// 是否已经实际连接
	/**
	 * Permit count for getConn. connect sets it to 1, so only one caller holds the connection at a
	 * time.
	 */
	protected int					_available_ = 0;			// 是否可以访问
	protected String 		_url_ = null;					// 访问串
	protected String 		_name_ = null;				// 类名
	protected String 		_user_ = null;				// 用户名
	protected String 		_pass_ = null;				// 密码
	
	public ServiceDBConnection(String url, String name, String user, String pass)
	{
		_url_ = url;
		_name_ = name;
		_user_ = user;
		_pass_ = pass;
		_isConnected_ = false;
		_available_ = 0;
		_conn_ = null;
	}
	public synchronized void connect() throws ServiceDBException
	{
		System.out.println("Connecting ... ["+this._url_+"]");
		
		//Load Driver
		try {
			Class.forName(_name_);
		} catch (ClassNotFoundException e) {
			throw new ServiceDBException("ClassNotFoundException : "+_name_);
		}
		
		// 连接，新连接建立后关闭旧连接
		Connection old = _conn_;
		try {
			_conn_ = DriverManager.getConnection(_url_,_user_,_pass_);
		} catch (SQLException e) {
			throw new ServiceDBException("SQLException : "+_name_);
		}
		try {
			if(old != null)old.close();
		} catch (SQLException e) {
		}
		_isConnected_ = true;
		_available_ = 1;
		notifyAll();
		System.out.println("Connected ... ["+this._url_+"]");
	}
	public void reconnect() throws ServiceDBException
	{
		connect();
	}
	public synchronized void disconnect()
	{
		if(!_isConnected_)return;
		_isConnected_ = false;
		// Callers blocked in getConn keep waiting until connect runs again.
		_available_ = 0;
		System.out.println("Disconnect ... ["+this._url_+"]");
		try {
			_conn_.close();
		} catch (SQLException e) {
		}
		_conn_ = null;
	}
	
	public boolean isConnected() { return _isConnected_; }
	
	//锁定对象
	public synchronized Connection getConn()
	{
		// Waits until the connection is released or connected. An interrupt is printed and the
		// wait goes on.
		while(_available_==0){
			try{
				wait();
			}catch(InterruptedException e){
				System.out.println("Error in wait getConn");
			}
		}
		_available_--;
		return _conn_;
	}
	//解锁对象
	public synchronized void releaseConn()
	{
		// Each getConn must be matched by exactly one releaseConn. Extra calls raise the count
		// above 1 and let several callers share the connection. A release after disconnect is
		// dropped: connect gives the permit back.
		if(!_isConnected_)return;
		_available_++;
		notify();
	}
}
