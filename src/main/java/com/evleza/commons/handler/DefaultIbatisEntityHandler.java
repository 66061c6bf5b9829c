/*
 * Holds an injected IbatisEntityDao; both accessors are final, and getEntityDao returns null until
 * setEntityDao has been called.
 */
package com.evleza.commons.handler;

import com.evleza.commons.dao.IbatisEntityDao;

public abstract class DefaultIbatisEntityHandler<T> extends IbatisEntityHandler<T> {
    private IbatisEntityDao<T> entityDao;

    @Override
    protected final IbatisEntityDao<T> getEntityDao() {
        return entityDao;
    }

    @Override
    public final void setEntityDao(IbatisEntityDao<T> entityDao) {
        this.entityDao = entityDao;
    }


}
