/*
 * Struts 2 base action that settles the caller's identity before running the subclass's
 * realExecute. A native client call, marked by from="native" with unJsonCall off, skips the login
 * ticket and takes membership from isMember. Every other call reads the ticket through
 * LinJiaHuiAuthentication. A web call that needs login but has no user stops with "simpleBasic" or
 * INPUT.
 */
package com.evleza.commons.struts;

import com.opensymphony.xwork2.ActionSupport;
import com.evleza.commons.security.LinJiaHuiAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public abstract class BaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware {

	protected static Logger log = Logger.getLogger(BaseAction.class);
	private static final String NATIVE_CALL = "native";
	private HttpServletRequest servletRequest;
	private HttpServletResponse servletResponse;

	public String getServerUrl() {
		String serverUrl = servletRequest.getScheme() + "://" + servletRequest.getServerName() + ":" + servletRequest.getServerPort();
		return serverUrl;
	}

	public HttpServletRequest getServletRequest() {
		return servletRequest;
	}

	public void setServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}

	public void setServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}

	/**
	 * -1 means no user; a login-protected web call goes through only when this is at least 1.
	 */
	private long loginUserId = -1;

	/**
	 * When false, execute never stops a call for missing login, and only then can a call take the
	 * native branch.
	 */
	protected boolean unJsonCall = true;

	private String from;
	
	private int isMember = 1;

	protected boolean nativeCall = false;
	
	protected boolean memberShip = false;

	private LinJiaHuiAuthentication auth;

	protected long getLoginUserId() {
		return loginUserId;
	}

	protected LinJiaHuiAuthentication getAuth() {
		return auth;
	}

	/**
	 * Final, so every subclass passes these checks; subclasses hook in through operate and then
	 * realExecute, called in that order.
	 */
	public final String execute() {
		// 原生客户端调用只用于客户端接口，由JsonBaseAppClientAction以checkStr校验用户
		if (from != null && from.trim().equals(NATIVE_CALL) && !unJsonCall) {
			nativeCall = true;
			if(isMember > 0){
				memberShip = true;
			}
		} else {
			// 用户只从登录票据取得，不用请求参数
			loginUserId = -1;
			auth = new LinJiaHuiAuthentication(this.servletRequest, this.servletResponse);
			// The user id is taken only when the ticket is authenticated and getServiceActived(1)
			// holds. Membership depends on the ticket alone, so memberShip can be true while
			// loginUserId stays -1.
			if (auth.isAuthenticated() && auth.getServiceActived(1)) {
				loginUserId = auth.getUserId();
			}
			if(auth.getIsMember() == 1) memberShip = true;
		}
		// Example: a web call with needLogin true and no valid ticket keeps loginUserId at -1. It
		// returns "simpleBasic" when nologinToSimple is set and INPUT otherwise, and realExecute
		// never runs.
		if (unJsonCall && needLogin) {
			if (getLoginUserId() < 1) {
				if (nologinToSimple) {
					return "simpleBasic";
				}
				return INPUT;
			}
		}
		this.operate();
		String ret = realExecute();
		return ret;
	}

	protected abstract String realExecute();

	private boolean needLogin = true;

	private boolean nologinToSimple = false;

	protected void operate() {

	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public boolean getNeedLogin() {
		return needLogin;
	}

	public HttpServletResponse getServletResponse() {
		return servletResponse;
	}

	/**
	 * Rebuilds the full request address, adding "?" and the query string only when a query string
	 * exists.
	 */
	public String getPage() {
		String url = this.servletRequest.getRequestURL().toString();
		String param = this.servletRequest.getQueryString();
		if(param != null){
			url += "?" + param;
		}
		return url;
	}

	public void setNologinToSimple(boolean nologinToSimple) {
		this.nologinToSimple = nologinToSimple;
	}

	public boolean getUnJsonCall() {
		return unJsonCall;
	}

	public void setUnJsonCall(boolean unJsonCall) {
		this.unJsonCall = unJsonCall;
	}

	public void setLoginUserId(long loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getIsMember() {
		return isMember;
	}

	public void setIsMember(int isMember) {
		this.isMember = isMember;
	}

}
