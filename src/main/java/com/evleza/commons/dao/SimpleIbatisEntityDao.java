/*
 * Runs CRUD statements named after the entity's simple class name, so User maps to User.insert,
 * User.update and so on. A GenericWrap registered for the entity class in GenericWrapManage runs
 * before each write. It runs again after each write and after each find that returns a row.
 * Without a registered wrap, the entity passes through unchanged.
 */
package com.evleza.commons.dao;

import com.evleza.commons.handler.GenericWrap;
import com.evleza.commons.handler.GenericWrapManage;

/**
 * 按 "实体类名.方法名" 调用sql map语句
 */
@SuppressWarnings("unchecked")
public class SimpleIbatisEntityDao<T> extends IbatisEntityDao<T> {
	private Class<T> entityClass;

	public SimpleIbatisEntityDao(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	private String statement(String method) {
		return entityClass.getSimpleName() + "." + method;
	}

	private GenericWrap<T> getWrap() {
		// Looked up on every call, so a wrap registered after this DAO was built still applies.
		return GenericWrapManage.getInstance().getWrap(entityClass);
	}

	public <S> T findByPrimarykey(S id) {
		T entity = getSqlMapClientTemplate().<T, S>queryForObject(statement("findByPrimarykey"), id);
		GenericWrap<T> wrap = getWrap();
		// A find that matches no row returns null and skips the wrap.
		if (wrap != null && entity != null)
			wrap.wrapAfterDbOp(entity);
		return entity;
	}

	public void insert(T entity) {
		GenericWrap<T> wrap = getWrap();
		if (wrap != null)
			wrap.wrapBeforeDbOp(entity);
		getSqlMapClientTemplate().insert(statement("insert"), entity);
		// The after-hook works on the same object the caller passed, so the caller sees it
		// restored once the write is done.
		if (wrap != null)
			wrap.wrapAfterDbOp(entity);
	}

	public int update(T entity) {
		GenericWrap<T> wrap = getWrap();
		if (wrap != null)
			wrap.wrapBeforeDbOp(entity);
		int count = getSqlMapClientTemplate().update(statement("update"), entity);
		if (wrap != null)
			wrap.wrapAfterDbOp(entity);
		return count;
	}

	public <S> int deleteByPrimarykey(S id) {
		// Deletes take only an id, so no wrap is involved.
		return getSqlMapClientTemplate().delete(statement("deleteByPrimarykey"), id);
	}
}
