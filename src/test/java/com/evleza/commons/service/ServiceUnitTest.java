/*
 * Tests the worker units that consume messages from a queue. A simple unit takes one message at a
 * time, a complex unit takes a batch, and a singleton unit refuses to run twice at once. A
 * dispatch service copies each message to related queues, and ServiceUnit.main loads settings and
 * runs a named unit. startStub starts a stub server and loads properties that make unit_in the
 * input queue and unit_out1 and unit_out2 the relation queues, with the Upper converter on the
 * second. All tests share unit_in, so each test consumes every message it adds.
 */
package com.evleza.commons.service;

import static org.junit.Assert.*;

import com.evleza.commons.kestrel.KestrelService;
import com.evleza.commons.kestrel.KestrelServiceFactory;
import com.evleza.commons.kestrel.KestrelTest;
import com.evleza.commons.service.dispatch.DispatchService;
import com.evleza.commons.service.dispatch.IConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kestrel.KestrelStub;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceUnitTest {
	static KestrelService in;

	@BeforeClass
	public static void startStub() throws Exception {
		int port = KestrelTest.freePort();
		KestrelStub.start(port);
		KestrelTest.loadProperties("KestrelName=unit_in", "unit_in_KestrelPort=" + port, "unit_in_KestrelReconnTime=5",
				"waitTimeWithNull=300", "complexService_fetchNum=2", "RelationKestrelNum=2",
				"KestrelName_1=unit_out1", "unit_out1_KestrelPort=" + port,
				"KestrelName_2=unit_out2", "unit_out2_KestrelPort=" + port,
				"Converter_2=" + Upper.class.getName());
		in = KestrelServiceFactory.getInstance().getKestrelService("unit_in");
	}

	/**
	 * realProcess returns false on its first call, so the unit is expected to process the same
	 * message again; the second call returns true.
	 */
	static class Simple extends SimpleServiceKestrelUnit {
		List<String> seen = new ArrayList<String>();

		protected boolean realProcess() {
			seen.add(data);
			return seen.size() > 1;
		}
	}

	@Test
	public void simpleUnitRetriesUntilTrue() {
		in.setData("m1");
		Simple unit = new Simple();
		unit.process();
		// A single process call handled m1 twice, because the false return retried the same
		// message.
		assertEquals(Arrays.asList("m1", "m1"), unit.seen);

		long start = System.currentTimeMillis();
		// The queue is now empty, so process is expected to wait at least waitTimeWithNull (300
		// ms) without calling realProcess again.
		unit.process();
		assertTrue(System.currentTimeMillis() - start >= 300);
		assertEquals(2, unit.seen.size());
	}

	static class Complex extends ComplexServiceKestrelUnit {
		List<String> batch;

		protected boolean realProcess() {
			batch = dataList;
			return true;
		}
	}

	@Test
	public void complexUnitFetchesAtMostFetchNum() throws Exception {
		for (String s : new String[] { "a", "b", "c" })
			in.setData(s);
		Complex unit = new Complex();
		// With fetchNum set to 2, only a and b are taken and c stays in the queue.
		unit.process();
		assertEquals(Arrays.asList("a", "b"), unit.batch);

		// A fetchNum of 0 is expected to remove the limit, so c and d come as one batch.
		KestrelTest.loadProperties("complexService_fetchNum=0");
		try {
			in.setData("d");
			Complex all = new Complex();
			all.process();
			assertEquals(Arrays.asList("c", "d"), all.batch);
		} finally {
			// Restores the batch size for later tests, because the loaded properties are global.
			KestrelTest.loadProperties("complexService_fetchNum=2");
		}
	}

	static class Single extends SingletonServiceUnit {
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);

		/**
		 * Blocks inside realProcess until release is counted down, keeping the first run in
		 * progress.
		 */
		protected void realProcess() {
			started.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		}
	}

	@Test
	public void singletonRefusesSecondRun() throws Exception {
		final Single unit = new Single();
		Thread t = new Thread(() -> unit.process());
		t.start();
		// Waiting on started makes sure the first unit is inside realProcess before a second one
		// tries to run.
		unit.started.await();
		try {
			// A different instance is refused while the first one runs, so the guard is shared
			// across instances.
			new Single().process();
			fail();
		} catch (RuntimeException expected) {
		} finally {
			unit.release.countDown();
			t.join();
		}
		// A run that throws must pass its exception on and still allow a later run, as the run by
		// again that follows shows.
		try {
			new SingletonServiceUnit() {
				protected void realProcess() {
					throw new IllegalStateException("failed run");
				}
			}.process();
			fail();
		} catch (IllegalStateException expected) {
		}
		Single again = new Single();
		again.release.countDown();
		again.process();
		assertEquals(0, again.started.getCount());
	}

	public static class Upper implements IConverter {
		public String convert2Str(Object obj) {
			// Returning null for "skip" keeps that message off this converter's queue only.
			return "skip".equals(obj) ? null : obj.toString().toUpperCase();
		}

		public Object convert2Obj(String str) {
			return str;
		}
	}

	@Test
	public void dispatchForwardsToRelationQueues() {
		KestrelService out1 = KestrelServiceFactory.getInstance().getKestrelService("unit_out1");
		KestrelService out2 = KestrelServiceFactory.getInstance().getKestrelService("unit_out2");
		DispatchService dispatch = new DispatchService();
		in.setData("hello");
		dispatch.process();
		in.setData("skip");
		dispatch.process();
		// unit_out1 has no converter and receives both messages unchanged; unit_out2 receives
		// HELLO and nothing for skip.
		assertEquals("hello", out1.getData());
		assertEquals("skip", out1.getData());
		assertEquals("HELLO", out2.getData());
		assertEquals("", out2.getData());
	}

	public static class StopUnit extends ServiceUnit {
		static String seen;

		protected void process() {
			// Reads a key that exists only in the settings file passed to main, which shows that
			// main loaded the file before running the unit.
			seen = ServiceConfigure.getInstance().getPropertyAsString("start_check", null);
			// The exception is how the test gets control back from main; the test expects it to
			// propagate out of main.
			throw new IllegalStateException("stop");
		}
	}

	@Test
	public void mainLoadsSettingsAndRunsNamedUnit() throws Exception {
		String settings = KestrelTest.writeProperties("start_check=loaded");
		try {
			// The arguments are the unit's class name followed by the path of the settings file.
			ServiceUnit.main(new String[] { StopUnit.class.getName(), settings });
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals("loaded", StopUnit.seen);
	}
}
