/*
 * Tests the queue client layers against a local stub server started once for the class: a raw
 * connection, the connection pool, the queue service, and the factories that build services from
 * properties or from a Spring bean file. startStub picks two free ports. It starts the stub on one
 * and leaves the other unbound, so tests can check both a working queue and a server that refuses
 * connections. Each test uses its own queue name so that FIFO checks are not disturbed by messages
 * from other tests. Properties loaded through PropertyFactory are global and remain for code that
 * runs later.
 */
package com.evleza.commons.kestrel;

import static org.junit.Assert.*;

import com.evleza.commons.factory.PropertyFactory;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import kestrel.KestrelStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

public class KestrelTest {
	/**
	 * The port the stub listens on for the whole class; it is set once in startStub before any
	 * test runs.
	 */
	static int port;
	/**
	 * A port that was found free and then released but never given a listener, so connecting to it
	 * is expected to fail.
	 */
	static int closedPort;

	/**
	 * Binding to port 0 lets the OS pick an unused port, and closing the socket at once leaves it
	 * for the caller to bind; the port is only likely, not certain, to stay free.
	 */
	public static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	/**
	 * Writes each argument as one line of a temp file that is deleted when the JVM exits, and
	 * returns the file's path; lines are written as given, so each one must already be in
	 * key=value form.
	 */
	public static String writeProperties(String... lines) throws Exception {
		File file = File.createTempFile("kestrel", ".properties");
		file.deleteOnExit();
		FileWriter w = new FileWriter(file);
		for (String line : lines)
			w.write(line + "\n");
		w.close();
		return file.getPath();
	}

	/** Loads the lines as a properties file through PropertyFactory.init, as a worker's start does. */
	public static void loadProperties(String... lines) throws Exception {
		PropertyFactory.init(writeProperties(lines));
	}

	@BeforeClass
	public static void startStub() throws Exception {
		port = freePort();
		closedPort = freePort();
		// Starts the stub once for every test in this class; ServiceUnitTest reuses freePort and
		// writeProperties but starts its own stub.
		KestrelStub.start(port);
	}

	@Test
	public void connectionSetGetFifo() throws Exception {
		KestrelConnection conn = new KestrelConnection("127.0.0.1", port);
		conn.connect();
		conn.set("conn_q", "你好");
		conn.set("conn_q", "second");
		// Raw bytes that are not text, to check that setData and getData carry binary values
		// unchanged on the same queue as string messages.
		byte[] raw = { 0, 13, 10, (byte) 0xff };
		conn.setData("conn_q", raw);
		// Messages come back in the order they were set, across both the string and the byte
		// calls.
		assertEquals("你好", conn.get("conn_q"));
		assertEquals("second", conn.get("conn_q"));
		assertArrayEquals(raw, conn.getData("conn_q"));
		// Once the queue is drained, get is expected to return an empty string and getData an
		// empty array, not null.
		assertEquals("", conn.get("conn_q"));
		assertEquals(0, conn.getData("conn_q").length);
	}

	@Test
	public void connectionToClosedPort() throws Exception {
		try {
			new KestrelConnection("127.0.0.1", closedPort).connect();
			fail();
		} catch (KestrelException expected) {
		}
		// Unlike connect, the factory is expected to return an unconnected object rather than
		// throw.
		KestrelConnection conn = KestrelConnectionFactory.getInstance().getConnection("127.0.0.1", closedPort);
		assertFalse(conn.isConnected());
		// with no server every try fails and the value is null
		assertNull(KestrelUtil.force_get(conn, "q", 5, 2));
		// A service built on the dead port is likewise expected to return null from getData rather
		// than throw.
		assertNull(new KestrelService("127.0.0.1", closedPort, 5, "none").getData());
	}

	@Test
	public void poolHandsConnectionToOneCaller() throws Exception {
		KestrelConnection conn = new KestrelConnection("127.0.0.1", port);
		// With TYPE_POOL and a single connection, one caller holds the connection exclusively
		// until it calls releaseConn.
		final KestrelConnectionPool pool = new KestrelConnectionPool(conn, KestrelConnectionPool.TYPE_POOL);
		assertSame(conn, pool.getConnection());
		final KestrelConnection[] second = new KestrelConnection[1];
		// A second caller on another thread must block while the only connection is held; the
		// thread still being alive after 300 ms is taken as proof that it blocked.
		Thread t = new Thread(() -> second[0] = pool.getConnection());
		t.start();
		t.join(300);
		assertTrue(t.isAlive());
		// Releasing hands the same connection object to the waiting thread, which should finish
		// well within 2 seconds.
		pool.releaseConn(conn);
		t.join(2000);
		assertSame(conn, second[0]);
		// A random pool over an empty list is expected to return null rather than throw.
		assertNull(new KestrelConnectionPool(new ArrayList<KestrelConnection>(), KestrelConnectionPool.TYPE_RANDOM).getConnection());
	}

	@Test
	public void serviceThroughPool() {
		KestrelService service = new KestrelService("127.0.0.1", port, 5, "svc_q");
		service.setData("a");
		service.setData("b");
		assertEquals("a", service.getData());
		assertEquals("b", service.getData());
		// Two sets followed by three gets: the values come back in FIFO order, then an empty
		// string once the queue is drained.
		assertEquals("", service.getData());
	}

	@Test
	public void serviceMadeBeforeServerStarts() throws Exception {
		int later = freePort();
		// The service is created while nothing listens on its port; the test expects it to work
		// anyway once the stub starts.
		KestrelService service = new KestrelService("127.0.0.1", later, 5, "late_q");
		KestrelStub.start(later);
		service.setData("a");
		assertEquals("a", service.getData());
	}

	@Test
	public void factoryReadsSettings() throws Exception {
		// Settings are keyed with the queue name as a prefix: name_KestrelIP, name_KestrelPort and
		// name_KestrelReconnTime.
		loadProperties("fac_q_KestrelIP=127.0.0.1", "fac_q_KestrelPort=" + port, "fac_q_KestrelReconnTime=5");
		KestrelService service = KestrelServiceFactory.getInstance().getKestrelService("fac_q");
		assertEquals(5, service.getReconnTime());
		// The factory keeps one service per name, so a second lookup returns the same object.
		assertSame(service, KestrelServiceFactory.getInstance().getKestrelService("fac_q"));
		service.setData("x");
		// Reading with a fresh raw connection shows that the service wrote to a queue named
		// exactly after the service.
		assertEquals("x", new KestrelConnection("127.0.0.1", port).get("fac_q"));
		// A name with no settings still yields a service, with a reconnect time of 10000.
		assertEquals(10000L, KestrelServiceFactory.getInstance().getKestrelService("unset_q").getReconnTime());
	}

	@Test
	public void springFactoryBeanAndContextFiles() {
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		// The bean file on the classpath is expected to define a bean named queue for spring_q
		// with a reconnect time of 7.
		new XmlBeanDefinitionReader(factory).loadBeanDefinitions("kestrel-beans.xml");
		KestrelService service = (KestrelService) factory.getBean("queue");
		assertEquals("spring_q", service.getKestrelName());
		assertEquals(7, service.getReconnTime());
		// The Spring bean is the same instance the factory returns by name, so both ways of
		// getting a service share one instance.
		assertSame(service, KestrelServiceFactory.getInstance().getKestrelService("spring_q"));
	}
}
