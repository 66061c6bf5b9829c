/*
 * Binds a queue name to a pool from KestrelConnectionPoolFactory. setData and getData take a
 * connection, run KestrelUtil's retrying set or get with this service's wait time and try count,
 * then hand the connection back. Services for the same ip and port share one pool, and pool size
 * and type apply only to the first one created.
 */
package com.evleza.commons.kestrel;

import org.apache.log4j.Logger;

public class KestrelService {

	private static final int DEFAULTTRYCOUNT = 2;
	private static final int DEFAULTPOOLSIZE = 1;
	private static final int DEFAULTPOOLTYPE = KestrelConnectionPool.TYPE_RANDOM;

	private static Logger logger = Logger.getLogger(KestrelService.class);

	// 默认读写异常发生发生重新连接之前的时间间隔
	private long reconnTime;
	// 默认读写时Kestrel的名称
	private String kestrelName;
	private KestrelConnectionPool kestrelConnectionPool;
	// 读写异常发生后重试次数
	private int tryCount = DEFAULTTRYCOUNT;

	public String getKestrelName() {
		return kestrelName;
	}

	public long getReconnTime() {
		return reconnTime;
	}

	public KestrelService(String kestrelIp, int kestrelPort, long reconnTime,
			String kestrelName) {
		this(kestrelIp, kestrelPort, reconnTime, kestrelName, DEFAULTTRYCOUNT);
	}

	public KestrelService(String kestrelIp, int kestrelPort, long reconnTime,
			String kestrelName, int tryCount) {
		this(kestrelIp, kestrelPort, reconnTime, kestrelName, tryCount,
				DEFAULTPOOLSIZE);
	}

	public KestrelService(String kestrelIp, int kestrelPort, long reconnTime,
			String kestrelName, int tryCount, int poolSize) {
		this(kestrelIp, kestrelPort, reconnTime, kestrelName, tryCount,
				poolSize, DEFAULTPOOLTYPE);
	}

	public KestrelService(String kestrelIp, int kestrelPort, long reconnTime,
			String kestrelName, int tryCount, int poolSize, int poolType) {
		this.kestrelConnectionPool = KestrelConnectionPoolFactory.getInstance()
				.getPool(kestrelIp, kestrelPort, poolSize, poolType);
		this.kestrelName = kestrelName;
		this.reconnTime = reconnTime;
		// Values of 0 or less keep the default of 2, so the KestrelUtil retries started here are
		// always bounded.
		if (tryCount > 0)
			this.tryCount = tryCount;
	}

	public void setData(String data) {
		setData(data, 0);
	}

	/**
	 * With a null connection, as from an empty random pool, the data is dropped. If every attempt
	 * fails, the method still returns normally.
	 */
	public void setData(String data, int expire) {
		KestrelConnection conn = this.kestrelConnectionPool.getConnection();
		logger.info("setData : " + conn + " ; " + data);
		if (conn != null) {
			KestrelUtil.force_set(conn, this.kestrelName, data, this.reconnTime,
					this.tryCount, expire);
			this.kestrelConnectionPool.releaseConn(conn);
		}
	}

	/**
	 * Returns null when there is no connection or every try failed, and an empty string when the
	 * queue is empty.
	 */
	public String getData() {
		KestrelConnection conn = this.kestrelConnectionPool.getConnection();
		if (conn != null) {
			String data = KestrelUtil.force_get(conn, this.kestrelName,
					this.reconnTime, this.tryCount);
			this.kestrelConnectionPool.releaseConn(conn);
			return data;
		}
		return null;
	}
}
