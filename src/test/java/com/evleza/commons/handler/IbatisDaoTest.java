/*
 * Tests id-based database routing end to end against two in-memory H2 databases, holding the
 * tables user_0 and user_1. A SqlMapClientFactory with OddEvenFilter backs one static template,
 * which feeds one static handler; both are wired once before all tests. Every test starts from
 * empty tables. Results are checked by reading the tables directly over JDBC, so each assertion
 * shows which database a call actually reached.
 */
package com.evleza.commons.handler;

import static org.junit.Assert.*;

import com.evleza.commons.dao.CutDbObj;
import com.evleza.commons.db.ServiceDB;
import com.evleza.commons.db.ServiceDBConnection;
import com.evleza.commons.factory.CutDbFilter;
import com.evleza.commons.factory.SqlMapClientFactory;
import com.evleza.commons.factory.SqlMapClientTemplateEx;
import com.evleza.commons.spring.WrapInit;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class IbatisDaoTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps each in-memory database alive after its last connection closes, so
	 * tables survive between the short-lived sql and names connections.
	 */
	static final String[] URLS = { "jdbc:h2:mem:dao0;DB_CLOSE_DELAY=-1", "jdbc:h2:mem:dao1;DB_CLOSE_DELAY=-1" };
	static SqlMapClientTemplateEx template = new SqlMapClientTemplateEx();
	static UserHandler handler = new UserHandler();

	public static class User extends CutDbObj {
		private long id;
		private String name;

		public User() {
		}

		public User(long id, String name) {
			this.id = id;
			this.name = name;
		}

		public Object getCutDbObjId() {
			// The id is boxed to Long, and OddEvenFilter reads it back through Number.
			return id;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * A separate entity type, so a wrap can be registered for it without affecting User.
	 */
	public static class WrappedUser extends User {
	}

	/** Stores names with a "stored:" prefix and hands them back without it. */
	public static class StoredPrefixWrap implements GenericWrap<WrappedUser> {
		/**
		 * Static, so the test can see how many times the registry initialised this wrap.
		 */
		static int inits;

		public void init() {
			inits++;
		}

		public void wrapBeforeDbOp(WrappedUser entity) {
			entity.setName("stored:" + entity.getName());
		}

		public void wrapAfterDbOp(WrappedUser entity) {
			// The ^ anchor removes the prefix only at the start of the name.
			entity.setName(entity.getName().replaceFirst("^stored:", ""));
		}
	}

	static class UserHandler extends SimpleIbatisEntityHandler<User> {
	}

	static class WrappedHandler extends SimpleIbatisEntityHandler<WrappedUser> {
	}

	/** Odd ids to client 1, even ids to client 0, ids from 1000 to a third client that the list lacks. */
	static class OddEvenFilter implements CutDbFilter {
		long id(Object pojo) {
			// Works for both CutDbObj parameters and bare ids, because the factory wraps bare ids
			// first.
			return ((Number) ((CutDbObj) pojo).getCutDbObjId()).longValue();
		}

		public String getTableNamePostfix(Object pojo) {
			// Id 3 gives "_1", and id 2 gives "_0".
			return "_" + id(pojo) % 2;
		}

		public int getSqlMapClientIndex(Object pojo) {
			// Id 1001 gives index 2, beyond the two clients, so the factory returns null; a
			// negative odd id gives -1, which is also out of range.
			return id(pojo) >= 1000 ? 2 : (int) (id(pojo) % 2);
		}
	}

	@BeforeClass
	public static void setUpDatabases() throws Exception {
		List<SqlMapClient> clients = new ArrayList<SqlMapClient>();
		for (int i = 0; i < 2; i++) {
			// Each table is created first over plain JDBC. Each client is then built from the same
			// sqlmap-config.xml, differing only in its url property, and list order sets indexes 0
			// and 1.
			sql(i, "create table user_" + i + " (id bigint primary key, name varchar(50))");
			Properties props = new Properties();
			props.setProperty("url", URLS[i]);
			clients.add(SqlMapClientBuilder.buildSqlMapClient(Resources.getResourceAsReader("sqlmap-config.xml"), props));
		}
		SqlMapClientFactory factory = new SqlMapClientFactory();
		factory.setSqlMapClientList(clients);
		factory.setCutDbFilter(new OddEvenFilter());
		template.setSqlMapClientFactory(factory);
		// The factory gets its clients and filter before the template is handed to the handler, so
		// the handler only sees a fully configured template.
		handler.setSqlMapClientTemplate(template);
	}

	@Before
	public void emptyTables() throws Exception {
		// Both tables are cleared before every test because the databases persist across tests.
		for (int i = 0; i < 2; i++)
			sql(i, "delete from user_" + i);
	}

	static void sql(int db, String sql) throws Exception {
		// Connects as sa with an empty password; try-with-resources closes the connection after
		// each statement.
		try (Connection c = DriverManager.getConnection(URLS[db], "sa", "")) {
			c.createStatement().execute(sql);
		}
	}

	static List<String> names(int db) throws Exception {
		List<String> names = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(URLS[db], "sa", "")) {
			// Reads only one database, ordered by id, so each assertion compares against that
			// database's rows alone.
			ResultSet rs = c.createStatement().executeQuery("select name from user_" + db + " order by id");
			while (rs.next())
				names.add(rs.getString(1));
		}
		return names;
	}

	static List<Long> ids(List<User> users) {
		List<Long> ids = new ArrayList<Long>();
		for (User u : users)
			ids.add(u.getId());
		return ids;
	}

	@Test
	public void crudRoutedByHandler() throws Exception {
		// Id 1 is odd and lands in user_1 on database 1; id 2 lands in user_0 on database 0.
		handler.getEntityDao().insert(new User(1, "one"));
		handler.getEntityDao().insert(new User(2, "two"));
		assertEquals(Arrays.asList("two"), names(0));
		assertEquals(Arrays.asList("one"), names(1));
		// A lookup by a bare Long id is routed the same way, to database 1.
		assertEquals("one", handler.getEntityDao().findByPrimarykey(1L).getName());

		// The update reports one changed row and touches only database 1.
		assertEquals(1, handler.getEntityDao().update(new User(1, "uno")));
		assertEquals(Arrays.asList("uno"), names(1));
		assertEquals(Arrays.asList("two"), names(0));

		// Deleting id 2 removes it from database 0, while database 1 keeps "uno".
		assertEquals(1, handler.getEntityDao().deleteByPrimarykey(2L));
		assertNull(handler.getEntityDao().findByPrimarykey(2L));
		assertEquals(Arrays.asList("uno"), names(1));
	}

	@Test
	public void handlerAsDataHandler() throws Exception {
		sql(0, "insert into user_0 values (4, 'four')");
		sql(1, "insert into user_1 values (3, 'three')");
		assertEquals("four", handler.select(4L).getName());
		// Id 5 routes to database 1, where no row exists, so it is dropped; the result keeps the
		// request order, 3 then 4.
		assertEquals(Arrays.asList(3L, 4L), ids(handler.list(Arrays.asList(3L, 5L, 4L))));
	}

	@Test
	public void queryForListFlattensParameters() throws Exception {
		sql(0, "insert into user_0 values (2, 'two')");
		sql(1, "insert into user_1 values (1, 'one')");
		// The assertions require one result per element, in element order, whatever the collection
		// type: 2 comes from database 0 and 1 from database 1.
		assertEquals(Arrays.asList(2L, 1L), ids(template.<User, List<Long>>queryForList("User.listById", Arrays.asList(2L, 1L))));
		assertEquals(Arrays.asList(1L, 2L), ids(template.<User, Object[]>queryForList("User.listById", new Object[] { 1L, 2L })));
		assertEquals(Arrays.asList(2L, 1L), ids(template.<User, LinkedHashSet<Long>>queryForList("User.listById", new LinkedHashSet<Long>(Arrays.asList(2L, 1L)))));
		// A null parameter must give null, not an empty list.
		assertNull(template.queryForList("User.listById", null));

		// Id 1001 routes to no client, so a query yields an empty list and an insert changes
		// neither table.
		assertEquals(Collections.emptyList(), template.queryForList("User.listById", 1001L));
		template.insert("User.insert", new User(1001, "nowhere"));
		assertEquals(Arrays.asList("two"), names(0));
		assertEquals(Arrays.asList("one"), names(1));
	}

	@Test
	public void batchCommitsEachDatabase() throws Exception {
		// Rows split by parity: 1 and 3 go to database 1, and 2 goes to database 0.
		template.batch("User.insert", Arrays.asList(new User(1, "a"), new User(2, "b"), new User(3, "c")));
		assertEquals(Arrays.asList("b"), names(0));
		assertEquals(Arrays.asList("a", "c"), names(1));
		try {
			// Two rows with id 5 break the primary key, and the batch must surface that as a
			// RuntimeException.
			template.batch("User.insert", Arrays.asList(new User(5, "e"), new User(5, "again")));
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void statementsWithoutParameter() throws Exception {
		sql(0, "insert into user_0 values (2, 'two')");
		sql(0, "insert into user_0 values (4, 'four')");
		// With no parameter the factory picks the first client, so only database 0's two rows are
		// counted, updated, listed and deleted.
		assertEquals(Integer.valueOf(2), template.<Integer>queryForObject("User.count"));
		assertEquals(2, template.update("User.upperAll"));
		assertEquals(Arrays.asList(2L, 4L), ids(template.<User>queryForList("User.all")));
		assertEquals(Arrays.asList("TWO", "FOUR"), names(0));
		assertEquals(2, template.delete("User.deleteAll"));
		assertEquals(Collections.emptyList(), names(0));
	}

	@Test
	public void wrapsAroundWritesAndFinds() throws Exception {
		WrapInit init = new WrapInit();
		init.setWrapResourceList(Arrays.asList("wraps.properties"));
		// Loading wraps.properties must initialise StoredPrefixWrap exactly once; the counter is
		// static, so another load in the same JVM would change it.
		init.afterPropertiesSet();
		assertEquals(1, StoredPrefixWrap.inits);

		WrappedHandler wrapped = new WrappedHandler();
		wrapped.setSqlMapClientTemplate(template);
		WrappedUser user = new WrappedUser();
		user.setId(2);
		user.setName("two");
		wrapped.getEntityDao().insert(user);
		// The object gets its plain name back after the write, while the stored row keeps the
		// prefix.
		assertEquals("two", user.getName());
		assertEquals(Arrays.asList("stored:two"), names(0));
		user.setName("deux");
		wrapped.getEntityDao().update(user);
		assertEquals("deux", user.getName());
		assertEquals(Arrays.asList("stored:deux"), names(0));
		// The find strips the prefix from the stored row.
		assertEquals("deux", wrapped.getEntityDao().findByPrimarykey(2L).getName());
		// Id 4 has no row, so the null result is returned without calling the wrap.
		assertNull(wrapped.getEntityDao().findByPrimarykey(4L));
	}

	@Test
	public void serviceDbConnections() throws Exception {
		ServiceDB db = ServiceDB.getInstance();
		ServiceDBConnection conn = db.getConnection(URLS[0], "org.h2.Driver", "sa", "");
		assertTrue(conn.isConnected());
		// The same url and credentials return the same cached connection object.
		assertSame(conn, db.getConnection(URLS[0], "org.h2.Driver", "sa", ""));
		// A driver class that cannot be loaded yields null.
		assertNull(db.getConnection("jdbc:h2:mem:other", "no.such.Driver", "sa", ""));
		conn.disconnect();
		assertFalse(conn.isConnected());
		// After a disconnect, asking again reconnects the same object instead of creating a new
		// one.
		assertSame(conn, db.getConnection(URLS[0], "org.h2.Driver", "sa", ""));
		assertTrue(conn.isConnected());

		final ServiceDBConnection shared = conn;
		Connection jdbc = shared.getConn();
		assertFalse(jdbc.isClosed());
		// Lambdas can capture only effectively final locals, so the other thread hands its result
		// back through a one-element array.
		final Connection[] second = new Connection[1];
		Thread t = new Thread(() -> second[0] = shared.getConn());
		t.start();
		t.join(300);
		// The thread is still alive after 300 ms, which shows getConn blocks while this thread
		// holds the connection.
		assertTrue(t.isAlive());
		shared.releaseConn();
		t.join(2000);
		// After the release, the waiting thread receives the same JDBC connection.
		assertSame(jdbc, second[0]);
		shared.releaseConn();

		// a caller waiting while disconnected gets the new connection once connect runs
		shared.disconnect();
		second[0] = null;
		Thread waiter = new Thread(() -> second[0] = shared.getConn());
		// A daemon thread, so it cannot keep the JVM running if connect never wakes it.
		waiter.setDaemon(true);
		waiter.start();
		waiter.join(300);
		assertTrue(waiter.isAlive());
		shared.connect();
		waiter.join(2000);
		assertFalse(second[0].isClosed());
		shared.releaseConn();
	}

	@Test
	public void databaseErrorsThrow() throws Exception {
		handler.getEntityDao().insert(new User(1, "one"));
		try {
			handler.getEntityDao().insert(new User(1, "again"));
			fail();
		} catch (RuntimeException expected) {
		}
		// Renaming the table makes any statement routed to database 1 fail.
		sql(1, "alter table user_1 rename to user_gone");
		try {
			template.queryForList("User.listById", 1L);
			fail();
		} catch (RuntimeException expected) {
		} finally {
			// Restored in finally, so later tests and emptyTables find user_1 again.
			sql(1, "alter table user_gone rename to user_1");
		}
	}
}
