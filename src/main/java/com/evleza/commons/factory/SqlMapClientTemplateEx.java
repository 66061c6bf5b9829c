/*
 * Routes iBatis statements to a per-object SqlMapClient. Each call hands its parameter to the
 * SqlMapClientFactory, which returns a CdoAndSmc pairing a SqlMapClient with a CutDbObj. The
 * statement then runs on that client with the CutDbObj as its parameter, not the caller's object.
 * The factory must be set through setSqlMapClientFactory before any call, and a null CdoAndSmc
 * makes single-object calls return null or 0 without touching a database. Checked SQLExceptions
 * are printed and rethrown as RuntimeException; queryForList flattens container parameters and
 * batch groups parameters by client, running one transaction for each.
 */
package com.evleza.commons.factory;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.ibatis.sqlmap.client.SqlMapSession;
import com.evleza.commons.dao.CdoAndSmc;
import com.evleza.commons.dao.CutDbObj;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlMapClientTemplateEx implements ISqlMapClientTemplate {
    private SqlMapClientFactory sqlMapClientFactory;

    /**
     * The two flags given to getCdoAndSmc differ per operation: insert true/true, delete
     * true/false, update false/true, queries false/false. The no-parameter variants and batch
     * reuse the same pair for their kind. The result here is whatever the client's insert returns,
     * cast to T.
     */
    @Override
    public <T> T insert(String id, T pojo) {
        CdoAndSmc r = sqlMapClientFactory.getCdoAndSmc(pojo, true, true);
        if (r != null) {
            try {
                return (T) r.getSqlMapClient().insert(id, r.getCutDbObj());
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    @Override
    public <T> int delete(String id, T obj) {
        CdoAndSmc r = sqlMapClientFactory.getCdoAndSmc(obj, true, false);
        if (r != null) {
            try {
                return r.getSqlMapClient().delete(id, r.getCutDbObj());
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return 0;
    }

    @Override
    public <T, U> T queryForObject(String id, U obj) {
        CdoAndSmc r = sqlMapClientFactory.getCdoAndSmc(obj, false, false);
        if (r != null) {
            try {
                return (T) r.getSqlMapClient().queryForObject(id, r.getCutDbObj());
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * A null obj returns null. A List, Object[] or other Collection is flattened recursively: each
     * element gets its own routed query and the results are concatenated in element order. For
     * example [a, [b, c]] yields the rows for a, then b, then c, possibly from different
     * databases. Null elements return null and are skipped, and an empty container yields an empty
     * list.
     */
    @Override
    public <T, U> List<T> queryForList(String id, U obj) {
        if (obj != null) {
            List<T> ret = new ArrayList<T>();
            // List is tested before the general Collection case, with identical handling. A
            // primitive array is not an Object[], so it falls through to routing as a single
            // object.
            if (obj instanceof List) {
                List list = (List) obj;
                for (Object o : list) {
                    List<T> subret = queryForList(id, o);
                    if (subret != null) {
                        ret.addAll(subret);
                    }
                }
                return ret;
            }
            if (obj instanceof Object[]) {
                Object[] list = (Object[]) obj;
                for (Object o : list) {
                    List<T> subret = queryForList(id, o);
                    if (subret != null) {
                        ret.addAll(subret);
                    }
                }
                return ret;
            }
            if (obj instanceof Collection) {
                Collection coll = (Collection) obj;
                for (Object o : coll) {
                    List<T> subret = queryForList(id, o);
                    if (subret != null) {
                        ret.addAll(subret);
                    }
                }
                return ret;
            }
            // For a single object with no route, the empty list created above is returned rather
            // than null.
            CdoAndSmc r = sqlMapClientFactory.getCdoAndSmc(obj, false, false);
            if (r != null) {
                try {
                    ret = r.getSqlMapClient().queryForList(id, r.getCutDbObj());
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
            return ret;
        }
        return null;
    }

    @Override
    public <U> int update(String id, U obj) {
        CdoAndSmc r = sqlMapClientFactory.getCdoAndSmc(obj, false, true);
        if (r != null) {
            try {
                return r.getSqlMapClient().update(id, r.getCutDbObj());
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return 0;
    }

    /**
     * The no-parameter variants route with a null object and call getSqlMapClient on the result
     * directly, so they need the factory to return a non-null pair for null.
     */
    @Override
    public <T> T queryForObject(String id) {
        try {
            return (T) sqlMapClientFactory.getCdoAndSmc(null, false, false).getSqlMapClient().queryForObject(id);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public int update(String id) {
        try {
            return sqlMapClientFactory.getCdoAndSmc(null, false, true).getSqlMapClient().update(id);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> List<T> queryForList(String id) {
        try {
            return sqlMapClientFactory.getCdoAndSmc(null, false, false).getSqlMapClient().queryForList(id);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public int delete(String id) {
        try {
            return sqlMapClientFactory.getCdoAndSmc(null, true, false).getSqlMapClient().delete(id);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void setSqlMapClientFactory(SqlMapClientFactory sqlMapClientFactory) {
        this.sqlMapClientFactory = sqlMapClientFactory;
    }

    /**
     * Parameters the factory returns no route for are dropped before any database work starts.
     */
    @Override
    public <S> void batch(final String sql, List<S> list) {
        // group the parameter objects by the database they are routed to
        final Map<SqlMapClient, List<CutDbObj>> map = new HashMap<SqlMapClient, List<CutDbObj>>();
        for (S s : list) {
            CdoAndSmc r = sqlMapClientFactory.getCdoAndSmc(s, true, false);
            if (r != null) {
                List<CutDbObj> paramList = map.get(r.getSqlMapClient());
                if (paramList == null) {
                    paramList = new ArrayList<CutDbObj>();
                    map.put(r.getSqlMapClient(), paramList);
                }
                paramList.add(r.getCutDbObj());
            }
        }
        // Each client gets its own session and transaction, and HashMap iteration order decides
        // which database goes first. If one client fails, clients already handled stay committed,
        // the error is rethrown as RuntimeException and the remaining clients are not run.
        for (SqlMapClient smc : map.keySet()) {
            final SqlMapSession session = smc.openSession();
            try {
                session.startTransaction();
                final List<CutDbObj> paramList = map.get(smc);
                // The callback is invoked at once with the session as executor, so the batched
                // updates run inside the session's transaction. commitTransaction runs only after
                // executeBatch returns.
                new SqlMapClientCallback() {
                    @Override
                    public Object doInSqlMapClient(SqlMapExecutor executor)
                            throws SQLException {
                        executor.startBatch();
                        for (CutDbObj s : paramList) {
                            executor.update(sql, s);
                        }
                        return executor.executeBatch();
                    }
                }.doInSqlMapClient(session);
                session.commitTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                // Closing in finally releases the session even when the commit was never reached.
                session.close();
            }
        }

    }

}
