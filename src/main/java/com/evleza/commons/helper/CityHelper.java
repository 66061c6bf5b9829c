/*
 * Looks up city records by code value. The records are loaded once, during class initialization,
 * from an XML resource read with XStream. A failed load aborts class initialization, so every
 * later use of the class fails. Unknown codes resolve to the record stored under defaultCodeValue.
 */
package com.evleza.commons.helper;

import com.evleza.commons.helper.bean.CityCode;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CityHelper {
	private static Logger logger = Logger.getLogger(CityHelper.class);
	/**
	 * Keyed by getCodeValue(); when two records share a code, the one read last wins.
	 */
	private static Map<String, CityCode> cityMap = new HashMap<String, CityCode>(8192);
	private static String fileName = "resource/commons/CityCodes.xml";
	private static String defaultCodeValue="86";
	private static CityCode defaultCityCode ;

	static {
		try {
			init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void init() throws Exception {
		XStream xs = new XStream(new DomDriver());
		Annotations.configureAliases(xs, CityCode.class);
		xs.alias("CityCodes", List.class);
		InputStream stream = ResourceHelper.getResourceAsStream(fileName);
		List<CityCode> ll;
		try {
			ll = (List<CityCode>) xs.fromXML(stream);
		} finally {
			stream.close();
		}
		for (CityCode code : ll) {
			cityMap.put(code.getCodeValue(), code);
		}
		// Null when the file has no record under the default code, and then getCityCode returns
		// null for unknown codes.
		defaultCityCode = CityHelper.cityMap.get(defaultCodeValue);
	}


	public static CityCode getCityCode(String codeValue) {
		CityCode cityCode = cityMap.get(codeValue);
		if(cityCode==null){
			cityCode = defaultCityCode;
		}
		return cityCode;
	}

	public static void setFileName(String fileName) {
		CityHelper.fileName = fileName;
	}
	
	public static void main(String[] args ){
		CityCode cityCode = CityHelper.getCityCode("861102");
		logger.info(cityCode.getDefaultName());
		logger.info(cityCode.getFullName());
	}

	/**
	 * Re-resolves the default from the already loaded map, so it applies at once; a code absent
	 * from the map makes the fallback null.
	 */
	public static void setDefaultCodeValue(String defaultCodeValue) {
		CityHelper.defaultCodeValue = defaultCodeValue;
		defaultCityCode = cityMap.get(defaultCodeValue);
	}
	
	public static void invoke()
	{
		logger.info("init end");
	}

	
}
