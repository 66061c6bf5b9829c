/*
 * Holds a page number that starts at 1 and a page size, defaulting to page 1 of 10 rows.
 */
package com.evleza.commons.dao;

import java.io.Serializable;

/**
 * 分页条件
 */
public class PageCondition implements Serializable {
	private int curPage = 1;
	private int fetchNum = 10;

	public PageCondition() {
	}

	public PageCondition(int curPage, int fetchNum) {
		this.curPage = curPage;
		this.fetchNum = fetchNum;
	}

	public int getCurPage() {
		return curPage;
	}

	public int getFetchNum() {
		return fetchNum;
	}

	/** 本页第一条记录的序号 */
	public int getFromRow() {
		// Zero-based row offset: page 3 of 10 gives 20, and page 1 gives 0.
		return (curPage - 1) * fetchNum;
	}
}
