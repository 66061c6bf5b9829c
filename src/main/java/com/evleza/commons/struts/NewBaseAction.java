/*
 * Base Struts action that stores the servlet request and response injected through the aware
 * interfaces and resolves the logged-in user during validate. validate builds the authentication
 * object from both, records the user id only when the user is authenticated and service 1 is
 * active, and adds an "errorMsg" field error when login is required but no user was found. Until
 * validate runs, getLoginUserId returns -1 and getAuth returns null.
 */
package com.evleza.commons.struts;

import com.opensymphony.xwork2.ActionSupport;
import com.evleza.commons.security.LinJiaHuiAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class NewBaseAction extends ActionSupport implements ServletRequestAware,ServletResponseAware {
	private HttpServletRequest servletRequest;
	private HttpServletResponse servletResponse;

    /**
     * 返回服务器地址
     */
    public String getServerUrl() {
        // 获取协议名(http)
        String serverUrl = servletRequest.getScheme();
        serverUrl += "://";

        String serverName = servletRequest.getServerName();
        serverUrl += serverName;

        serverUrl += ":";

        int port = servletRequest.getServerPort();
        serverUrl += port;

        return serverUrl;
    }

	public HttpServletRequest getServletRequest() {
		return this.servletRequest;
	}

	public void setServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}

	public void setServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}
	public HttpServletResponse getServletResponse() {
		return this.servletResponse;
	}
	//用户信息
	private long loginUserId = -1;
	private LinJiaHuiAuthentication auth;
	protected long getLoginUserId() {
		return loginUserId;

	}
	protected LinJiaHuiAuthentication getAuth() {
		return auth;
	}
	//是否需要登陆
	private boolean needLogin = true;
	
	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}
	
	@Override
	public void validate() {
		auth = new LinJiaHuiAuthentication(servletRequest,servletResponse);
		if (auth.isAuthenticated() && auth.getServiceActived(1)) {
			loginUserId = auth.getUserId();
		}
		if(needLogin){
			if(getLoginUserId() < 1){
				addFieldError("errorMsg", "没有登录");
			}
		}
		super.validate();
	}
}
