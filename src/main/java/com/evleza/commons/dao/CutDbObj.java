/*
 * Abstract base that gives subclasses a settable table name and makes them supply an identifier
 * object.
 */
package com.evleza.commons.dao;

/**
 * 用来封装切库需要的信息，实体类继承该类，应该
 * 在dao层插入修改数据时，所需要被封装的对象
 */
public abstract class CutDbObj {
	// 表名
	private String tableName;
	public abstract Object getCutDbObjId();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
}
