/*
 * Lets at most one realProcess run at a time across every instance of every subclass, since the
 * running flag is static.
 */
package com.evleza.commons.service;

public abstract class SingletonServiceUnit extends ServiceUnit {
	
	private static boolean running = false;
	
	private synchronized static boolean getRunning() {
		if (!running) {
			running = true;
			return true;
		}
		return false;
	}
	
	private static void releaseRunning() {
		running = false;
	}

	protected final void process() {
		if (getRunning()) {
			try {
				this.realProcess();
			} finally {
				releaseRunning();
			}
		} else {
			// A concurrent caller gets this exception rather than waiting.
			throw new RuntimeException("only one instance running...");
		}
	}
	

	protected abstract void realProcess();

}
