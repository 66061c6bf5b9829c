/*
 * Hashes a password by prefixing pwd_ and passing it to MD5Encrypt.MD5Encode, and checks a
 * candidate by hashing it the same way and comparing exactly.
 */
package com.evleza.commons.helper;

public class PasswordHelper {

	private static final String PREFIX_PASSWORD = "pwd_";
	
	public static boolean comparePasswd(String input, String db){
		String encrypt = encryptPassword(input);
		return encrypt.equals(db);
	}
	
	public static String encryptPassword(String password) {
		return MD5Encrypt.MD5Encode(PREFIX_PASSWORD + password);
	}
	
	public static void main(String[] args){
		System.out.println(encryptPassword("sample_password"));
	}
}
