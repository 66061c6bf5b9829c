/*
 * Process-wide singleton that creates IConverter implementations by reflection from a fully
 * qualified class name. It caches one instance per name, so callers asking for the same name share
 * that instance.
 */
package com.evleza.commons.service.dispatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConverterFactory {
	private Map<String, IConverter> map = new ConcurrentHashMap<String, IConverter>();
	private static volatile ConverterFactory instance = null;
	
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
		// An empty name returns null without loading. A failed load is printed, returns null and
		// is not cached, so the next call tries again.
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
