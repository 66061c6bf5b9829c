/*
 * Checks whether a string is an identity number: exactly 15 digits, or 17 digits followed by one
 * more digit or a letter of either case.
 */
package com.evleza.commons.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdenHelper {

	private static final String idenReg = "^(\\d{15})|(\\d{17}(\\d|[A-Za-z]))$";

	private static final Pattern pattern_iden = Pattern.compile(idenReg, Pattern.CASE_INSENSITIVE);

	public static boolean isIden(String data) {
		boolean rs = false;
		// Null or empty input is rejected before any matching.
		if (data == null || data.length() == 0)
			return rs;
		Matcher m = pattern_iden.matcher(data);
		rs = m.matches();
		return rs;
	}

	public static void main(String[] args) {
		System.out.println(isIden("11111111111111111"));
	}

}
