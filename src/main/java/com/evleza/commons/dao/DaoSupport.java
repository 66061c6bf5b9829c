/*
 * Abstract base holding one injected ISqlMapClientTemplate; subclasses reach it through the
 * getter, which returns null until the setter runs.
 */
package com.evleza.commons.dao;

import com.evleza.commons.factory.ISqlMapClientTemplate;

/**
 * Dao层通用支持
 * 
 */
public abstract class DaoSupport {
	private ISqlMapClientTemplate sqlMapClientTemplate;
	
	public ISqlMapClientTemplate getSqlMapClientTemplate() {
		return sqlMapClientTemplate;
	}

	public void setSqlMapClientTemplate(ISqlMapClientTemplate sqlMapClientTemplate) {
		this.sqlMapClientTemplate = sqlMapClientTemplate;
	}



	
}
