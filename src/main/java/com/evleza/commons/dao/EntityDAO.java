package com.evleza.commons.dao;

/**
 * 基础数据访问对象
 * 
 * @param <T>
 */
public interface EntityDAO<T> {

	/**
	 * 通过主键查询实体对象
	 * 
	 * @param id 主键
	 * @return 实体对象
	 */
	public <S> T findByPrimarykey(S id);
	
	/**
	 * 添加实体信息
	 * 
	 * @param entity 实体对象
	 */
	public void insert(T entity);
	
	/**
	 * 更新实体信息
	 * 
	 * @param entity 实体对象
	 * @return 更新影响的行数
	 */
	public int update(T entity);
	
	/**
	 * 删除实体
	 * 
	 * @param id 主键
	 * @return 影响的行数
	 */
	public <S> int deleteByPrimarykey(S id);

}
