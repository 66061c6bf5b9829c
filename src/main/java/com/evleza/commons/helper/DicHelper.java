/*
 * Loads a data dictionary from an XML resource with XStream at class initialization and indexes it
 * by category. Each category gets both a key-to-text map and its item list. Lookups take a DicEnum
 * and use its name() as the category. getChnList reads a long as a bit set, uses each set bit's
 * 1-based position as a key and returns the matching texts, which listToStr joins into one string.
 */
package com.evleza.commons.helper;

import com.evleza.commons.helper.bean.DataDic;
import com.evleza.commons.helper.bean.DicEnum;
import com.evleza.commons.helper.bean.MappingItem;
import com.evleza.commons.helper.bean.MappingItemConverter;
import com.evleza.commons.helper.bean.MappingItems;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DicHelper {
	private static XStream xs = new XStream(new DomDriver());
	private static String fileName = "resource/commons/dictionary.xml";
	private static DataDic dataDic;
	private static Logger logger = Logger.getLogger(DicHelper.class);
	
	public static DataDic getDataDic() {
		return dataDic;
	}
	
	/**
	 * These must stay declared above the static block: static initializers run in text order, and
	 * init writes into them, so declared below they would still be null during loading.
	 */
	private static Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
	private static Map<String, List<MappingItem>> listMap = new HashMap<String, List<MappingItem>>();

	static {
		try {
			init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@SuppressWarnings("unchecked")
	private static void init() throws Exception {
		Annotations.configureAliases(xs, DataDic.class);
		Annotations.configureAliases(xs, MappingItems.class);
		Annotations.configureAliases(xs, MappingItem.class);
		xs.registerConverter(new MappingItemConverter());
		InputStream stream = ResourceHelper.getResourceAsStream(fileName);
		try {
			dataDic = (DataDic) xs.fromXML(stream);
		} finally {
			stream.close();
		}
		if(dataDic!=null){
			Map<String, String> subMap = null;

			for (MappingItems items : dataDic.getMappingItemsList()) {
				subMap = new HashMap<String, String>();
				for (MappingItem item : items.getMappingItemList()) {
					// A repeated key keeps its last value in this map, while listMap keeps every
					// item.
					subMap.put(item.getKey(), item.getValue());
				}
				map.put(items.getCatrgory(), subMap);
				listMap.put(items.getCatrgory(), items.getMappingItemList());
			}	
		}
	}
	
	@SuppressWarnings("unchecked")
	public static List<MappingItem> getMappingItemList(DicEnum dicEnum) {
		return listMap.get(dicEnum.name());
	}
	
	public static String getChn(DicEnum dicEnum, String key){
		Map<String, String> subMap = map.get(dicEnum.name());
		if(subMap!=null){
			return subMap.get(key);
		}else{
			return null;
		}
	}
	public static String getChnListStr(DicEnum dicEnum, long value){
		return listToStr(getChnList(dicEnum, value));
	}
	
	public static String listToStr(List<String> list){
		String ret = "";
		if(list!=null&&list.size()>0){
			for (String string : list) {
				ret += string+"，";
			}
			// Removes the trailing full-width comma; e.g. [a, b] gives "a，b". A null or empty list
			// gives a fixed placeholder text instead.
			ret = ret.substring(0, ret.length() - "，".length());
		}else{
			ret = "未知";
		}
		return ret;
	}
	
	public static List<String> getChnList(DicEnum dicEnum, long value){
		List<String> ret = new ArrayList<String>();
		Map<String, String> subMap = map.get(dicEnum.name());
		if(subMap!=null&&subMap.size()>0){
			List<Integer> iret = getBinary(value);
			for (Integer i : iret) {
				String sret = subMap.get(Integer.toString(i));
				if(sret!=null){
					ret.add(sret);
				}
			}
		}
		// When every entry of the category matched, the list is replaced by one fixed text; a
		// category that is present but empty also lands here, since 0 equals 0.
		if(subMap!=null&&ret.size()==subMap.size()){
			ret.clear();
			ret.add("不限");
		}
		return ret;
	}
	
	public static void main(String[] args){
		List<Integer> ll =getBinary(127);
		for (Integer integer : ll) {
			System.out.println(integer);
		}
	}
	
	// 返回value中所有置位的位序号（从1开始）
	private static List<Integer> getBinary(long value){
		List<Integer> ret = new ArrayList<Integer>();
		int i = 1;
		long val = 1L<<(i-1);
		// Tries single-bit masks in rising order while the mask does not exceed value; e.g. 127
		// gives 1 to 7 and 5 gives 1 and 3, while zero or a negative value gives an empty list.
		while(val<=value){
			if(((val&value)>0)){
				ret.add(i);
			}
			val = 1L<<(++i-1);
		}
		return ret;
	}

	public static void invoke()
	{
		logger.info("init end");
	}
	
}
