/*
 * Gzips a byte array in memory.
 */
package com.evleza.commons.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * gzip压缩
 */
public class GzipUtils {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// Closing finishes the stream and writes the gzip trailer, so it must come before
		// toByteArray.
		gzip.close();
		return bos.toByteArray();
	}
}
