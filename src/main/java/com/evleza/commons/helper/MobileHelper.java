/*
 * Checks whether a string looks like a mobile number; under matches() the second alternative
 * accepts any 11 digits starting with 1, which already covers the first.
 */
package com.evleza.commons.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileHelper {

	private static final String mobileReg = "^([1][3-8]\\d{9})$|^(1\\d{10})";

	private static final Pattern pattern_phone = Pattern
			.compile(mobileReg, Pattern.CASE_INSENSITIVE);


	public static boolean isPhone(String data) {
		boolean rs = false;
		if(data==null||data.length()==0)return rs;
		Matcher m = pattern_phone.matcher(data);
		rs = m.matches();
		return rs;
	}

	public static void main(String[] args) {
		System.out.println(isPhone("11111111111"));

		// Shows that find with a ^-anchored pattern matches at the start of aa and prints true.
		Pattern pattern = Pattern.compile("^a", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher("aa");
		System.out.println(matcher.find());
	}

}
