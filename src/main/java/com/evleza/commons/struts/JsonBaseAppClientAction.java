/*
 * Turns an action's return value into a JSON envelope holding status, message, any extra
 * properties and the serialized data, and writes it straight to the servlet response. realExecute
 * first applies the native-client signature check and the login check, sending an error envelope
 * through beforeProcess and stopping if either fails. Otherwise it calls the subclass's
 * appRealExecute, serializes the result and passes it to output, which may wrap it in a JSONP
 * callback and gzip it. Every path returns NONE, so the written response is the whole reply.
 * nativeCall, memberShip and getNeedLogin come from the parent class.
 */
package com.evleza.commons.struts;

import com.opensymphony.xwork2.ActionSupport;
import com.evleza.commons.helper.GzipUtils;
import com.evleza.commons.helper.MD5Encrypt;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 *
 * app 继承此类，保证校验的参数都被验证。
 */
public abstract class JsonBaseAppClientAction extends BaseAppclientAction {

	private static final long serialVersionUID = -7017500963143017628L;
	
	private static final String UTF8_CHARSET_ENCODING = "UTF-8";
	
	/**
	 * Status codes sent for the three pre-check failures; beforeProcess maps each to its message
	 * text.
	 */
	private static final int CLIENT_UNLOGIN_ERROR = 8888;
	private static final int CLIENT_PARAMETER_ERROR = 9999;
	private static final int CLIENT_NATIVE_ERROR = 7777;
	//添加信息关联验证
	private static final String MD5_KEY ="REPLACE_WITH_NATIVE_KEY";
	
	private String callbackparam;
	
	/**
	 * Signature sent by native clients, compared with md5ParametersStr of the logged-in user id.
	 */
	private String checkStr;
	
	/**
	 * Each entry becomes an extra top-level key in every envelope; it is copied after status and
	 * message, so a key with either name replaces them, while data is put last and always wins.
	 */
	protected Properties properties = new Properties();
	/**
	 * Shared by all instances and configured once in the static block below.
	 */
	private static ObjectMapper OBJECTMAPPER = new ObjectMapper();
	static {
		OBJECTMAPPER.getSerializationConfig().setDateFormat(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		OBJECTMAPPER.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
	}
	/**
	 * Used when appRealExecute throws; setExceptionHandler replaces it.
	 */
	private AbstractExceptionHandler exceptionHandler = new AbstractExceptionHandler() {
		
	};
	
	/**
	 * The message text goes into the data field, not message; status starts from the unknown
	 * status with only its code replaced.
	 */
	private void beforeProcess(int status){
		ResultStatus rs = ResultStatus.getUnknown();
		rs.setStatus(status);
		
		String showMsg = "";
		if(status == CLIENT_UNLOGIN_ERROR){
			showMsg = "用户未登陆，提示登陆.";
		}else if(status == CLIENT_PARAMETER_ERROR){
			showMsg = "客户端参数异常，请检查。";
		}
		else if(status == CLIENT_NATIVE_ERROR){
			showMsg = "原生客户单调用参数验证失败。";
		}
		output(rs, showMsg);
	}
	
	@Override
	protected String realExecute(){
		System.out.println("nativeCall---->"+nativeCall+",checkStr------>"+(checkStr != null ? "***" : null));
		//判断是否为原生客户端调用，如果是的话进行参数验证。
		if(nativeCall && getLoginUserId() > 0){
			//登陆并且为原生客户端调用，验证参数是否正确
			//md5(userId|MD5_KEY);
			if(checkStr == null || !checkStr.equals(md5ParametersStr(getLoginUserId()))){
				beforeProcess(CLIENT_NATIVE_ERROR);
				return ActionSupport.NONE;
			}
		}
		// Login is enforced only when needed and not an unJsonCall: the caller needs memberShip
		// (unless uncheckMemberShip is set) and a user id of at least 1, otherwise status 8888.
		if (getNeedLogin() && !getUnJsonCall()) {
			if(!memberShip && !uncheckMemberShip){
				beforeProcess(CLIENT_UNLOGIN_ERROR);
				return ActionSupport.NONE;
			}
			if(getLoginUserId() < 1){
				beforeProcess(CLIENT_UNLOGIN_ERROR);
				return ActionSupport.NONE;
			}
		}
		String result = null;
		Object obj = null;
		ResultStatus resultStatus = null;
		// On an exception, result becomes "" and the handler supplies the status; the finally
		// block still calls output, so the client gets that status with empty data. On success
		// resultStatus stays null and becomes ok.
		try {
			obj = appRealExecute();
			result = OBJECTMAPPER.writeValueAsString(obj);
		} catch (Exception e) {
			result = "";
			resultStatus = exceptionHandler.handler(e);
			return ActionSupport.NONE;
		} finally {
			if (resultStatus == null) {
				resultStatus = ResultStatus.getOk();
			}
			output(resultStatus, result);
		}
		return ActionSupport.NONE;
	}
	
	private void output(ResultStatus resultStatus, String result) {
		Map<String,Object> resultMap = new HashMap<String, Object>();
		resultMap.put("status", resultStatus.getStatus());
		resultMap.put("message", resultStatus.getMessage());
		
		Enumeration<Object> keys = properties.keys();
		if(keys != null){
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				resultMap.put(key.toString(), properties.get(key));
			}
		}
		
		// result is already a JSON string, so it is encoded again as a string value: an object
		// {"a":1} arrives as "data":"{\"a\":1}".
		resultMap.put("data", result);
		try {
			String resultStr = OBJECTMAPPER.writeValueAsString(resultMap);
			String callbackStr = getCallbackparam();
			// 回调名只能是脚本标识符，否则按普通JSON输出
			if(callbackStr!=null && callbackStr.matches("[\\w$.]+")){
				resultStr = callbackStr+"("+resultStr+")";
			}
			
			String clientEncoding = getServletRequest()
					.getHeader("Accept-Encoding");
			boolean canGzip = false;
			// Gzip is used only when Accept-Encoding mentions gzip and the body has at least 1000
			// characters; the header is set before any output is written.
			if (clientEncoding != null && clientEncoding.indexOf("gzip") > -1) {
				if (NullToString(resultStr).length() >= 1000) {
					canGzip = true;
					getServletResponse().setHeader("Content-Encoding", "gzip");
				}
			}
			getServletResponse().setCharacterEncoding(UTF8_CHARSET_ENCODING);
			getServletResponse().setContentType(ContentType.DEFAULT.getValue());
			if (canGzip) {
				byte[] outBytes = compressData(resultStr);
				OutputStream out = getServletResponse().getOutputStream();
				out.write(outBytes);
				out.flush();
				out.close();
			} else {
				getServletResponse().getWriter().write(resultStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    private String NullToString( String source )
    {
        if( source == null )
        {
            return "";
        }
        
        return source;
    }
    
	/**
	 * The returned object becomes the data field; any exception it throws is turned into a status
	 * by the exception handler.
	 */
	protected abstract Object appRealExecute() throws Exception;
	
	protected String parametersToStr() {
		return "";
	}
	
	/**
	 * 定义压缩方法
	 */
	private byte[] compressData(String data) {
		byte[] bytes = null;
		try {
			bytes = GzipUtils.compress(
					data.getBytes(UTF8_CHARSET_ENCODING));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	/**
	 * For user 42 the expected signature is the MD5 of "42|" followed by the key constant.
	 */
	protected String md5ParametersStr(long userId){
		return MD5Encrypt.MD5Encode(userId+"|"+MD5_KEY);
	}
	
	public void setExceptionHandler(AbstractExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}
	
	public String getCallbackparam() {
		return callbackparam;
	}

	public void setCallbackparam(String callbackparam) {
		this.callbackparam = callbackparam;
	}

	public String getCheckStr() {
		return checkStr;
	}

	public void setCheckStr(String checkStr) {
		this.checkStr = checkStr;
	}

	/**
	 * Lets login-required calls pass without memberShip, though a user id of at least 1 is still
	 * needed.
	 */
	private boolean uncheckMemberShip = false;
	
	public void setUncheckMemberShip(boolean uncheckMemberShip) {
		this.uncheckMemberShip = uncheckMemberShip;
	}
}
