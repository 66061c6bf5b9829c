/*
 * Sends a POST with no body to the URL using Commons HttpClient, returns the response body decoded
 * with the platform default charset, and releases the connection even when the call throws.
 */
package com.evleza.commons.helper;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpHelper {
	
	public static String getUrlContent(String url) throws IOException{
		HttpClient client = new HttpClient();
		PostMethod method = new PostMethod(url);
		try {
			client.executeMethod(method);
			byte[] bytes=method.getResponseBody();
			return new String(bytes);
		} finally {
			method.releaseConnection();
		}
	}
}
