/*
 * Fetches one page of entities for an array of id strings: getPage takes the slice of the array
 * that falls in the current page, converts each string with LongStringParse, passes the ids to
 * DataService.list and wraps the result in a Page whose total is the array length.
 */
package com.evleza.commons.helper;

import com.evleza.commons.dao.GenericsUtils;
import com.evleza.commons.dao.Page;
import com.evleza.commons.dao.PageCondition;
import com.evleza.commons.service.DataService;

import java.util.ArrayList;
import java.util.List;

public class CachePageHelper {
	 static abstract class abstractStringParser
	 {
		 
	 }
	 static class StringParser<U> extends abstractStringParser
	 {
		 private String className;
		 protected Class<U> entityClass;
		 
		 public StringParser()
		 {
			 entityClass = GenericsUtils.getSuperClassGenricType(getClass());
			 className=entityClass.getSimpleName();
		 }
		 
		public U parse(String s) throws RuntimeException
		{
			 if(className.equals("Integer"))
				 return (U)new Integer(s);
			 else if(className.equals("Long"))
				 return (U)new Long(s);
			 else if(className.equals("String"))
				 return (U)s;
			 System.out.println("String:"+s+",className:"+className);
			 throw new RuntimeException("parse error");
		}
	 }
	 static class LongStringParse  extends StringParser<Long>{}
	 
	 public static  <T, A,S> Page <A> getPage(DataService<T,A, S> service, PageCondition page,String []arr)
	 {
		
	     if (page==null)
	    	 page=new PageCondition();
		 	List<S> idList = new ArrayList<S>();
		 	// The slice runs from getFromRow() up to curPage*fetchNum, capped at arr.length; e.g.
		 	// fromRow 10, curPage 2, fetchNum 10 and 15 strings read indices 10 to 14.
		 	for(int i=page.getFromRow();i<Math.min(page.getCurPage()*page.getFetchNum(),arr.length);i++)
		 	{
		 		try {
		 			idList.add((S) new LongStringParse().parse(arr[i]));
		 		}
		 		catch (RuntimeException e) {
		 			e.printStackTrace();
		 		}
		 	}

		 	List<A> result  = service.list(idList);
		 	Page<A> reP=new Page<A>(page,arr.length,result);
		 	return reP;
	 }
	 

}
