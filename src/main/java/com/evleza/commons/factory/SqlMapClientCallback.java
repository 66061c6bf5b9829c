/*
 * Callback that runs work against a SqlMapExecutor; SqlMapClientTemplateEx.batch invokes one
 * directly with a session.
 */
package com.evleza.commons.factory;

import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;

public interface SqlMapClientCallback {
    public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException;
}
