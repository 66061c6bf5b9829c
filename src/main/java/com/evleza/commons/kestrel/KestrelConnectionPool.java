/*
 * Hands out KestrelConnections in one of two modes fixed at construction. In random mode,
 * connections stay in validConnections and are shared, each call picking one at random, and
 * releaseConn does nothing. In pool mode, getPoolConnection moves a connection to usedConnections
 * and blocks while none is free; releaseConn moves it back and wakes one waiter, so every get must
 * be paired with a release.
 */
package com.evleza.commons.kestrel;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class KestrelConnectionPool {

	public static final int TYPE_RANDOM = 0;
	public static final int TYPE_POOL = 1;
	private List<KestrelConnection> validConnections = Collections
			.synchronizedList(new Vector<KestrelConnection>());
	private List<KestrelConnection> usedConnections = Collections
			.synchronizedList(new Vector<KestrelConnection>());
	private Object mutex = new Object();
	private int type = TYPE_RANDOM;

	public KestrelConnectionPool(KestrelConnection conn) {
		this(conn, TYPE_RANDOM);
	}

	public KestrelConnectionPool(KestrelConnection conn, int type) {
		if (conn != null) {
			this.validConnections.add(conn);
		}
		// Any type other than TYPE_POOL falls back to TYPE_RANDOM.
		this.type = (type == TYPE_POOL ? TYPE_POOL : TYPE_RANDOM);
	}

	public KestrelConnectionPool(List<KestrelConnection> list) {
		this(list, TYPE_RANDOM);
	}

	public KestrelConnectionPool(List<KestrelConnection> list, int type) {
		if (list != null) {
			for (KestrelConnection connection : list) {
				if (connection != null) {
					this.validConnections.add(connection);
				}
			}
		}
		this.type = (type == TYPE_POOL ? TYPE_POOL : TYPE_RANDOM);
	}

	public KestrelConnection getConnection() {
		switch (type) {
		case TYPE_POOL:
			return getPoolConnection();
		default:
			return getRandomConnection();
		}
	}

	/**
	 * Returns null only when the pool holds no connections; callers that share a connection
	 * serialize on its own synchronized methods.
	 */
	private KestrelConnection getRandomConnection() {
		if (validConnections.size() == 1) {
			return validConnections.get(0);
		}
		if (validConnections.size() == 0) {
			return null;
		}
		return validConnections.get(new Random()
				.nextInt(validConnections.size()));
	}

	/**
	 * Waits on this pool's monitor, the same one releaseConn notifies; an interrupt is printed and
	 * the wait resumes.
	 */
	private synchronized KestrelConnection getPoolConnection() {
		KestrelConnection conn = null;
		while (validConnections.size() == 0) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		conn = validConnections.remove(0);
		usedConnections.add(conn);
		return conn;
	}

	public synchronized void releaseConn(KestrelConnection conn) {
		// Ignored in random mode, where nothing was taken out of validConnections.
		if (conn != null && type == TYPE_POOL) {
			usedConnections.remove(conn);
			validConnections.add(conn);
			this.notify();
		}
	}
}
