/*
 * Filters offensive words. At class initialization init reads a UTF-8 text resource and joins its
 * lines with no separator into one regular expression. dirtyFilter removes every match of that
 * expression. regexList holds the same text split on '|'.
 */
package com.evleza.commons.helper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DirtyHelper {

	private static Logger logger = Logger.getLogger(DirtyHelper.class);

	/** 脏话列表文件 */
	private final static String dirtyFileName = "resource/commons/dirty.txt";

	private static String dirtyRegex = "";

	private static List<String> regexList = new ArrayList<String>();

	static {
		try {
			init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void init() throws Exception {
		InputStream stream=ResourceHelper.getResourceAsStream(dirtyFileName);
		InputStreamReader isr = new InputStreamReader(stream, "utf-8");
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		// 循环读取文件每一行
		while ((line = br.readLine()) != null) {
			// Lines are joined directly, so a line break does not separate alternatives; a line
			// must end or start with '|' to keep its words apart from the next line.
			dirtyRegex += line;
		}
		br.close();
		isr.close();
		stream.close();
		logger.info("dirtyRegex : " + dirtyRegex);
		String[] regexArr = dirtyRegex.split("\\|");
		regexList.clear();
		for(String regex : regexArr){
			regexList.add(regex);
		}
	}

	public static List<String> getRegexList() {
		return regexList;
	}

	/** 去除脏话 */
	public static String dirtyFilter(String cont) {
		try {
			// Any failure, such as a null input or an invalid pattern, returns the input
			// unchanged.
			return cont.replaceAll(dirtyRegex, "");
		} catch (Exception e) {
			return cont;
		}
	}

	public static void invoke()
	{
		logger.info("init end");
	}
	
	
	public static void main(String[] args){
		String a = "李四 ----\r\n\r\n1 3 零 0 零 0 0 零 0 零 零 \r\n\r\n\r\n\r\n----------------------------------------------";
		String b = DirtyHelper.dirtyFilter(a);
		System.out.println(b);
	}
}
