/*
 * Base for a worker that calls process in an endless loop. main loads the config files and then
 * starts the named subclass on the calling thread.
 */
package com.evleza.commons.service;

import com.evleza.commons.factory.PropertyFactory;

import org.apache.log4j.Logger;

/**
 * 队列处理单元，run() 反复调用 process()
 */
public abstract class ServiceUnit implements Runnable {
	private static Logger logger = Logger.getLogger(ServiceUnit.class);

	protected abstract void process();

	protected void log(String message) {
		logger.info(message);
	}

	public void run() {
		// Never returns on its own; an exception thrown by process ends the loop.
		while (true) {
			process();
		}
	}

	/**
	 * 启动：args[0] 为ServiceUnit类名，其余为配置文件
	 */
	public static void main(String[] args) throws Exception {
		// Every config file loads, in argument order, before the unit is instantiated.
		for (int i = 1; i < args.length; i++) {
			PropertyFactory.init(args[i]);
		}
		((ServiceUnit) Class.forName(args[0]).newInstance()).run();
	}
}
