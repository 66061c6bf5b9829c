/*
 * Servlet that configures log4j when it initializes, from the properties file named by the
 * log4j-init-file init parameter. The file path is the web application's real root path joined to
 * that parameter by plain concatenation. Without the parameter, log4j is left unconfigured, and
 * GET requests get an empty response.
 */
package com.evleza.commons.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.PropertyConfigurator;

public class Log4jInit extends HttpServlet {

	private static final long serialVersionUID = -4486105176266131575L;

	public void init() {
		String root = this.getServletContext().getRealPath("/");
		String init = this.getInitParameter("log4j-init-file");
		if (init != null) {
			System.out.println("log4j-init-file url : " + root + init);
			String init1 = root + init;
			System.out.println("log4j-init-file url1 : " + init1);
			PropertyConfigurator.configure(init1);
		} else {
			System.out.println("log4j-init-file url : null");
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) {
	}
}
