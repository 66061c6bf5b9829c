package com.evleza.commons.service.dispatch;

import java.util.HashMap;
import java.util.Map;

public class ConverterFactory {
	private Map<String, IConverter> map = new HashMap<String, IConverter>();
	private static ConverterFactory instance = null;
	
	public static ConverterFactory getInstance() {
		if(instance == null){
			synchronized("") {
				if(instance == null){
					instance =  new ConverterFactory();
				}
			}
		}
		return instance;
	}
	
	private ConverterFactory(){
		
	}
	public IConverter getConverter(String className){
		IConverter converter = map.get(className);
		if(converter == null && className.length() > 0){
			try {
				converter = (IConverter) Class.forName(className).newInstance();
				map.put(className, converter);
			} catch (Exception e) {
				e.printStackTrace();
				converter = null;
			}
		}
		return converter;
	}
	
	
}
