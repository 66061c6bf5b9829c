/*
 * Chooses which SqlMapClient a statement runs on, and which table suffix it uses, by asking a
 * CutDbFilter about the parameter. The client list and the filter are both supplied through
 * setters before use.
 */
package com.evleza.commons.factory;

import com.evleza.commons.dao.CdoAndSmc;
import com.evleza.commons.dao.CutDbObj;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.List;

/**
 * 切库工厂：按参数对象选出SqlMapClient和表名后缀
 */
public class SqlMapClientFactory {
	private List<SqlMapClient> sqlMapClientList;
	private CutDbFilter cutDbFilter;

	/**
	 * 非CutDbObj的参数（如主键）包装为CutDbObj，sql map中以cutDbObjId读取
	 */
	public static class IdCutDbObj extends CutDbObj {
		/**
		 * Holds a bare parameter, such as a primary key, so the filter can route it like any other
		 * CutDbObj.
		 */
		private Object cutDbObjId;

		public IdCutDbObj(Object cutDbObjId) {
			this.cutDbObjId = cutDbObjId;
		}

		@Override
		public Object getCutDbObjId() {
			return cutDbObjId;
		}
	}

	/**
	 * 参数为null时返回第一个库且不带切库对象；路由到列表之外的库时返回null
	 */
	public CdoAndSmc getCdoAndSmc(Object obj, boolean isWrite, boolean isInsert) {
		CdoAndSmc r = new CdoAndSmc();
		// A null parameter always goes to the first client, so the list must not be empty.
		if (obj == null) {
			r.setSqlMapClient(sqlMapClientList.get(0));
			return r;
		}
		// Example with the test's odd/even filter: 3L is wrapped and routed to index 1 with suffix
		// "_1".
		CutDbObj cutDbObj = obj instanceof CutDbObj ? (CutDbObj) obj : new IdCutDbObj(obj);
		int index = 0;
		String tableName = "";
		// With no filter, every parameter goes to client 0 with an empty suffix.
		if (cutDbFilter != null) {
			index = cutDbFilter.getSqlMapClientIndex(cutDbObj);
			tableName = cutDbFilter.getTableNamePostfix(cutDbObj);
		}
		// An index outside the list, such as 2 when there are two clients, gives null instead of a
		// result.
		if (index < 0 || index >= sqlMapClientList.size()) {
			return null;
		}
		// When the caller passed a CutDbObj, the suffix is written into that same object.
		cutDbObj.setTableName(tableName);
		r.setCutDbObj(cutDbObj);
		r.setSqlMapClient(sqlMapClientList.get(index));
		return r;
	}

	public void setSqlMapClientList(List<SqlMapClient> sqlMapClientList) {
		this.sqlMapClientList = sqlMapClientList;
	}

	public void setCutDbFilter(CutDbFilter cutDbFilter) {
		this.cutDbFilter = cutDbFilter;
	}
}
