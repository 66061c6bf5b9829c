/*
 * Wraps KestrelConnection get and set in retry loops: each KestrelException is logged and followed
 * by a sleep of reconnTime milliseconds before the next try. Recovery relies on the connection
 * reconnecting itself on its next call.
 */
package com.evleza.commons.kestrel;

import org.apache.log4j.Logger;

public class KestrelUtil {

	private static Logger logger = Logger.getLogger(KestrelUtil.class);

	/**
	 * A tryCount of 0 means retry until a get succeeds. An interrupt ends the retries and is kept.
	 */
	public static String force_get(KestrelConnection kconn, String key,
			long reconnTime) {
		return force_get(kconn, key, reconnTime, 0);
	}

	public static String force_get(KestrelConnection kconn, String key,
			long reconnTime, int tryCount) {
		String val = null;
		int tried = 0;
		// tried++ compares before incrementing, so tryCount 2 allows the tries with tried at 0 and
		// 1, exactly two; a sleep still follows the last failure before the loop ends.
		while (tryCount == 0 || tried++ < tryCount) {
			try {
				val = kconn.get(key);
				break;
			} catch (KestrelException e) {
				try {
					logger.error("Waiting for relaunch Kestrel ...");
					Thread.sleep(reconnTime);
					continue;

				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					break;
				}
			}

		}
		// null after every try fails or on interrupt; otherwise the string from get, which is
		// empty for an empty queue.
		return val;
	}

	/**
	 * A tryCount of 0 retries until the set succeeds. An interrupt ends the retries and is kept.
	 */
	public static void force_set(KestrelConnection kconn, String key,
			String sentval, long reconnTime) {
		force_set(kconn, key, sentval, reconnTime, 0);
	}

	public static void force_set(KestrelConnection kconn, String key,
			String sentval, long reconnTime, int tryCount) {
		force_set(kconn, key, sentval, reconnTime, tryCount, 0);
	}

	public static void force_set(KestrelConnection kconn, String key,
			String sentval, long reconnTime, int tryCount, int expire) {
		int tried = 0;
		// Counts the same way as force_get: tryCount 3 allows three sets, with a sleep after each
		// failure.
		while (tryCount == 0 || tried++ < tryCount) {
			try {
				kconn.set(key, sentval, expire);
				break;
			} catch (KestrelException e) {
				try {
					logger.error("Waiting for relaunch Kestrel ...");
					Thread.sleep(reconnTime);
					continue;
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
	}

}
