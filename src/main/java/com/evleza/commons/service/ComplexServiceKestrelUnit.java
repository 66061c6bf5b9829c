/*
 * Runs one batch cycle: process drains strings from the queue service into dataList, then hands
 * the batch to the subclass's realProcess. An empty batch makes the cycle sleep for
 * waitTimeWithNull instead. A realProcess that returns false or throws is retried every second
 * until it returns true.
 */
package com.evleza.commons.service;

import java.util.ArrayList;
import java.util.List;

public abstract class ComplexServiceKestrelUnit extends ServiceKestrelUnit {
	
	private int fetchNum = 0;
	private long waitTimeWithNull = 10 * 1000L; 
	
	public ComplexServiceKestrelUnit() {
		fetchNum = ServiceConfigure.getInstance().getPropertyAsInteger("complexService_fetchNum", 0);
		waitTimeWithNull = ServiceConfigure.getInstance().getPropertyAsLong("waitTimeWithNull", 10 * 1000L);
	}
	
	protected List<String> dataList;
	
	

	public final void process() {
		fetchDataList();
		processDataList();
	}

	
	private void processDataList() {
		if (dataList == null || dataList.size() <= 0) {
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


	private void fetchDataList() {
		// A new list each cycle, so realProcess sees only this batch. Example: with fetchNum 2 and
		// queued a, b, c, the loop stores a and b, then num reaches 2 and short-circuits before a
		// third force_get, leaving c queued.
		dataList = new ArrayList<String>();
		int num = 0;
		String data = "";
		// a fetchNum of 0 means: fetch until the queue returns an empty string
		while ((num++ < fetchNum || fetchNum == 0) && !"".equals(data = this.force_get())) {
			dataList.add(data);
		}
	}


	protected abstract boolean realProcess();

}
