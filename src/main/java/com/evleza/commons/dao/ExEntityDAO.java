package com.evleza.commons.dao;

import java.util.List;

/**
 * 扩展数据基础访问对象
 * 
 * @param <T>
 * 
 */
public interface ExEntityDAO<T> extends EntityDAO{
	
	/**
	 * 更新实体数据
	 * 
	 * @param statementName SQL的NAME
	 * @param parameter 参数
	 */
	public void update(String statementName, Object parameter);
	
	/**
	 * 删除实体
	 * 
	 * @param statementName SQL的NAME
	 * @param parameter 参数
	 */
	public void delete(String statementName, Object parameter);
	
	/**
	 * 查询单个对象
	 * 
	 * @param statementName SQL的NAME
	 * @param parameter 参数
	 * @return 实体对象
	 */
	public T queryForObject(String statementName, Object parameter);
	
	/**
	 * 查询列表数据
	 * 
	 * @param statementName SQL的NAME
	 * @param parameter 参数
	 * @return 实体对象列表
	 */
	public List<T> queryForList(String statementName, Object parameter);

}
