/*
 * Loads classpath resources through the current thread's context class loader. A missing resource
 * fails with an IOException that names it.
 */
package com.evleza.commons.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 从classpath读取资源文件
 */
public class ResourceHelper {

	public static InputStream getResourceAsStream(String resource) throws IOException {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("Could not find resource " + resource);
		}
		return in;
	}

	public static Properties getResourceAsProperties(String resource) throws IOException {
		Properties props = new Properties();
		InputStream in = getResourceAsStream(resource);
		try {
			props.load(in);
		} finally {
			// Closed in finally, so a malformed file still releases the stream.
			in.close();
		}
		return props;
	}
}
