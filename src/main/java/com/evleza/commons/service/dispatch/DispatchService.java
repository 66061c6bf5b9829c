/*
 * Service unit that, on each processing step, passes the inherited data through the convertData
 * hook and fans the result out to every configured queue. Errors are printed and the step still
 * reports true.
 */
package com.evleza.commons.service.dispatch;

import com.evleza.commons.service.SimpleServiceKestrelUnit;

public class DispatchService extends SimpleServiceKestrelUnit {
	private Dispatchs dispatchs = new Dispatchs(reconnTime);

	@Override
	protected boolean realProcess() throws Exception {
		try {
				Object obj = convertData();
				if (obj != null) {
					dispatchs.dispatch(obj);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	protected Object convertData() {
		return data;
	}
}
