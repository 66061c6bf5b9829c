/*
 * Serves DataHandler lookups by primary key through the subclass's entity DAO.
 */
package com.evleza.commons.handler;

import com.evleza.commons.dao.IbatisEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 以实体DAO作为DataService的数据来源
 */
public abstract class BaseIbatisEntityHandler<T> implements DataHandler<T> {

    protected abstract IbatisEntityDao<T> getEntityDao();

    public <S> T select(S id) {
        return getEntityDao().findByPrimarykey(id);
    }

    /**
     * 按id顺序逐个查询，查不到的略过
     */
    public <S> List<T> list(List<S> list) {
        // Runs one query per id; for ids 3, 5, 4 with no row for 5, the result holds 3 and then 4.
        List<T> ret = new ArrayList<T>();
        for (S id : list) {
            T t = select(id);
            if (t != null) {
                ret.add(t);
            }
        }
        return ret;
    }
}
