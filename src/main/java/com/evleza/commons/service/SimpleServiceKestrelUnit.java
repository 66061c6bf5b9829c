/*
 * Handles one queue message per cycle: process reads it into data, logs it, and passes it to
 * realProcess.
 */
package com.evleza.commons.service;

public abstract class SimpleServiceKestrelUnit extends ServiceKestrelUnit {

	public SimpleServiceKestrelUnit() {
		waitTimeWithNull = ServiceConfigure.getInstance().getPropertyAsLong("waitTimeWithNull", 10 * 1000L);
	}

	private long waitTimeWithNull = 10 * 1000L;
	

	protected final void process() {
		data = this.force_get();
		log(this.data);
		// With no message, sleep waitTimeWithNull and end the cycle; otherwise realProcess is
		// retried every second, exceptions printed, until it returns true.
		if (data == null || "".equals(data)) {
			try { Thread.sleep(waitTimeWithNull); } catch (InterruptedException e) { e.printStackTrace(); }
			return;
		}
		while (true) {
			try {
				if (realProcess())  {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			try { Thread.sleep(1000L); } catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
	

	protected abstract boolean realProcess() throws Exception;

}
