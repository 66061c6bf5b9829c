package com.evleza.commons.handler;

import com.evleza.commons.dao.GenericsUtils;
import com.evleza.commons.dao.IbatisEntityDao;
import com.evleza.commons.dao.SimpleIbatisEntityDao;
import com.evleza.commons.factory.ISqlMapClientTemplate;

/**
 * 提供直接增删该差的方法
 *
 * @see IbatisEntityDao
 */
public class SimpleIbatisEntityHandler<T> extends BaseIbatisEntityHandler<T> {
    /**
     * Built during construction from getClass(), which at that point is already the runtime
     * subclass, so each subclass gets a SimpleIbatisEntityDao created from whatever
     * GenericsUtils.getSuperClassGenricType returns for it.
     */
    protected IbatisEntityDao<T> entityDao = new SimpleIbatisEntityDao<T>(GenericsUtils.getSuperClassGenricType(getClass()));

    @Override
    protected IbatisEntityDao<T> getEntityDao() {
        return entityDao;
    }

    /**
     * Forwards the template through getEntityDao(), so a subclass that overrides that method
     * receives the template on its own DAO instead of the field.
     */
    public void setSqlMapClientTemplate(ISqlMapClientTemplate sqlMapClientTemplate) {
        this.getEntityDao().setSqlMapClientTemplate(sqlMapClientTemplate);
    }

}
