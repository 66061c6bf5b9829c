/*
 * Initializes Velocity once from properties read through ResourceHelper when the class loads, then
 * renders template strings against a VelocityContext; calling invoke forces that loading early.
 */
package com.evleza.commons.helper;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class VelocityHelper {
	private static String velocityPropertiesFile = "resource/commons/velocity.properties";
	private static Logger logger = Logger.getLogger(VelocityHelper.class);
	static {
		try {
			init();
		} catch (Exception e) {
			// A failure here makes class initialization fail, so every later use of the class
			// fails as well.
			throw new RuntimeException(e);
		}
	}

	private static void init() throws Exception {
		Velocity.init(ResourceHelper.getResourceAsProperties(velocityPropertiesFile));
	}
	
	/**
	 * Returns the rendered text, or null if evaluation throws; the class name serves as the
	 * template's log tag.
	 */
	public static String replace(String model, VelocityContext context) {
		String ss = null;
		StringWriter sw = null;
		try {
			String s = model;
			sw = new StringWriter();
			Velocity.evaluate(context, sw, VelocityHelper.class.getName(), s);
			ss = sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ss;
	}

	/**
	 * 调用此方法进行静态块初始化
	 */
	public static void invoke() {
		logger.info("init end");
	}
}
