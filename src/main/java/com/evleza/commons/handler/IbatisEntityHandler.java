/*
 * Abstract handler base that requires subclasses to accept an injected IbatisEntityDao.
 */
package com.evleza.commons.handler;

import com.evleza.commons.dao.IbatisEntityDao;

public abstract class IbatisEntityHandler<T> extends BaseIbatisEntityHandler<T> {

    public abstract void setEntityDao(IbatisEntityDao<T> entityDao);
}
