/*
 * Holds one page of query results together with the total row count and the PageCondition that
 * sets the page size and the current page. The page count and the navigation flags are all derived
 * from these two values.
 */
package com.evleza.commons.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *    分页信息
 *    
 */
public class Page<T> implements Serializable{
	private PageCondition pageCon;
	private int totalCount=0;
	private List<T> data;

	/**
	 *    默认构造函数，如果用来当返回结果，则记得add存储
	 */
	public  Page()
	{
		this(new PageCondition(),0,new ArrayList<T>());
	}
	/**
	 *    带详细的参数构造函数
	 *    @param condition 分页信息
	 *    @param totalCount 总数量
	 *    @param data 分页后查询的结果集
	 */
	public Page(PageCondition condition,int totalCount,List<T> data)
	{
		this.pageCon=condition;
		this.totalCount=totalCount;
		this.data=data;
	}
	/**总记录数*/
	public int getTotalCount() {
		return this.totalCount;
	}
	/** 总页数*/
	public int getTotalPage() { 
		// Ceiling division: 25 rows at 10 per page gives 24/10+1 = 3, and 0 rows gives -1/10+1 = 1
		// because Java truncates toward zero.
		return (this.totalCount-1)/this.pageCon.getFetchNum()+1; 
	}
	/**返回的查询结果 */ 
	public List<T> getResult(){ 
		return this.data;
	}
	/** 下一页 */
	public boolean hasNextPage() { 
		if(this.getCurrentPage() < this.getTotalPage()) 
			return true; 
			else
		return false;
	}
	/** 前一页 */ 
	public boolean hasPreviousPage() {
		if(this.getCurrentPage()>1){
			return true;
		}else { 
			return false; 
		}
	}
	/** 当前是第几页*/ 
	public int getCurrentPage() {
		return this.pageCon.getCurPage();
	}
	
}
