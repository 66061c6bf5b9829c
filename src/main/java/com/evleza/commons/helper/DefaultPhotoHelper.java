/*
 * Resolves photo URLs: a null URL is replaced by a default from a properties resource loaded at
 * class initialization, and a URL that is present is rewritten by hashPhotoUrl.
 */
package com.evleza.commons.helper;

import java.util.Properties;

import org.apache.log4j.Logger;

public class DefaultPhotoHelper{

	private static String fileName = "resource/commons/defaultPhoto.properties";
	private static Properties prop = new Properties();
	private static Logger logger = Logger.getLogger(DefaultPhotoHelper.class);

	static {
		try {
			init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private static void init() throws Exception {
		prop = ResourceHelper.getResourceAsProperties(fileName);
	}
	
	public static String getDefaultPhoto(String key){
		return prop.getProperty(key,"");
	}
	
	public static String getPhotoUrl(String url,boolean gender,boolean hasPhoto){
		if (url == null) {
				// The key is gender then hasPhoto, each as 1 or 0; e.g. true and false give "1_0".
				// A missing key yields an empty string.
				url=getDefaultPhoto((gender?"1":"0") + "_" + (hasPhoto?"1":"0"));
		}else{
			url = hashPhotoUrl(url);
		}
		logger.info("photoUrl : " +url);
		return url;
	}
	
	private static String hashPhotoUrl(String photoUrl){
		// Needs at least 30 characters with digits at positions 28 and 29; e.g. "07" becomes 7,
		// and every "photo" in the URL becomes "photo7".
		String month = photoUrl.substring(28, 30);
		int _month = Integer.parseInt(month);
		photoUrl = photoUrl.replace("photo", "photo"+_month);
		return photoUrl;
	}

	public static void invoke(){
		logger.info("init end ");
	}
	
	public static void main(String[] args){
		System.out.println(DefaultPhotoHelper.getDefaultPhoto("1_2"));
	}
}
