/*
 * Mutable holder that pairs a CutDbObj with an iBATIS SqlMapClient, set and read through plain
 * accessors with no checks.
 */
package com.evleza.commons.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

/**
 *  切库包装对象
 */
public class CdoAndSmc {
	// 切库对象
	private CutDbObj cutDbObj;
	private SqlMapClient sqlMapClient;
	public CutDbObj getCutDbObj() {
		return cutDbObj;
	}
	public void setCutDbObj(CutDbObj cutDbObj) {
		this.cutDbObj = cutDbObj;
	}
	
	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}
	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}
	
}
