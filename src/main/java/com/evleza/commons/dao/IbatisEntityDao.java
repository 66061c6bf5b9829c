package com.evleza.commons.dao;

/**
 * 基于iBatis的实体DAO
 */
public abstract class IbatisEntityDao<T> extends DaoSupport implements EntityDAO<T> {
}
