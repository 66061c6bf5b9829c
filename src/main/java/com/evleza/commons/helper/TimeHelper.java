/*
 * Formats and parses dates as yyyy-MM-dd HH:mm with one shared SimpleDateFormat. Both methods are
 * synchronized because that formatter keeps mutable state between calls.
 */
package com.evleza.commons.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelper {

	private static SimpleDateFormat sdf = new SimpleDateFormat();

	static {
		sdf.applyPattern("yyyy-MM-dd HH:mm");
	}

	public static synchronized String toString(Date date) {
		if (date == null)
			return "";
		return sdf.format(date);
	}

	/**
	 * Returns null for null, empty or unparseable input; a parse error is only printed.
	 */
	public static synchronized Date toDate(String s) {
		Date t = null;
		if (s != null && s.length() > 0) {
			try {
				t = sdf.parse(s);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	public static void main(String[] args) {
		Date day = new Date();
		System.out.println(sdf.format(day));
	}

}
