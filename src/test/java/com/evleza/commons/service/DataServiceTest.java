/*
 * Tests the cache-backed data services. A handler loads items by id, a DataCache defined in
 * cache-beans.xml keeps converted values by id, and the services check the cache before asking the
 * handler. The static bean factory is shared by every test, so setUp clears ids 0 to 9 from
 * userCache before each one. JUnit builds a fresh instance for each test, so every test gets a new
 * CountingHandler whose counters show which ids reached the handler. The file also covers paging
 * over a cached id array and the page-count arithmetic of Page.
 */
package com.evleza.commons.service;

import static org.junit.Assert.*;

import com.evleza.commons.cache.DataCache;
import com.evleza.commons.dao.Page;
import com.evleza.commons.dao.PageCondition;
import com.evleza.commons.handler.DataHandler;
import com.evleza.commons.helper.CachePageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

public class DataServiceTest {
	static DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
	static {
		// Defines userCache, otherCache and shortCache; otherCache is expected to be kept apart
		// from userCache, and shortCache to drop entries in under a second.
		new XmlBeanDefinitionReader(beans).loadBeanDefinitions("cache-beans.xml");
	}

	static class Item {
		long id;
		String name;

		Item(long id) {
			this.id = id;
			this.name = "item" + id;
		}
	}

	/** Knows items 1 to 5 and counts what it is asked. */
	static class CountingHandler implements DataHandler<Item> {
		/**
		 * Counts select calls, one for each single-id lookup that reaches the handler.
		 */
		int selects;
		/**
		 * Every id passed to list, in order and with repeats, across all calls.
		 */
		List<Object> listed = new ArrayList<Object>();

		public <S> Item select(S id) {
			selects++;
			long n = (Long) id;
			// Ids outside 1 to 5 give null; the tests use 8 and 9 as the missing ids.
			return n >= 1 && n <= 5 ? new Item(n) : null;
		}

		public <S> List<Item> list(List<S> ids) {
			listed.addAll(ids);
			List<Item> items = new ArrayList<Item>();
			for (S id : ids) {
				long n = (Long) id;
				if (n >= 1 && n <= 5)
					items.add(new Item(n));
			}
			return items;
		}
	}

	static class NameService extends DataService<Item, String, Long> {
		/**
		 * The cached value is the item's name, so these services return strings such as item1
		 * rather than items.
		 */
		protected String convert(Item obj) {
			return obj.name;
		}

		protected Long getSerialId(Item t) {
			return t.id;
		}
	}

	CountingHandler handler = new CountingHandler();
	NameService service = new NameService();
	DataCache cache;

	@Before
	public void setUp() {
		cache = (DataCache) beans.getBean("userCache");
		// Clears every id the tests use from the shared cache, so values from earlier tests cannot
		// satisfy lookups.
		for (long id = 0; id < 10; id++)
			cache.expire(id);
		service.setHandler(handler);
		service.setCache(cache);
	}

	@Test
	public void cacheStoreListMapExpire() throws Exception {
		cache.store("a", 1L);
		cache.store("c", 3L);
		assertEquals("a", cache.<String, Long>get(1L));
		// list keeps the requested order and puts null for absent ids, while map leaves absent ids
		// out entirely.
		assertArrayEquals(new Object[] { "c", null, "a" }, cache.<Object, Long>list(Arrays.asList(3L, 2L, 1L)));
		Map<Long, String> map = cache.<String, Long>map(Arrays.asList(1L, 2L, 3L));
		assertEquals(2, map.size());
		assertEquals("c", map.get(3L));
		cache.expire(1L);
		assertNull(cache.get(1L));

		// Storing id 3 in otherCache must not change userCache's entry for id 3.
		DataCache other = (DataCache) beans.getBean("otherCache");
		assertNull(other.get(3L));
		other.store("other", 3L);
		assertEquals("c", cache.get(3L));

		DataCache shortCache = (DataCache) beans.getBean("shortCache");
		shortCache.store("brief", 1L);
		assertEquals("brief", shortCache.get(1L));
		// The 1.1-second sleep assumes that shortCache entries live for less than that.
		Thread.sleep(1100);
		assertNull(shortCache.get(1L));
	}

	@Test
	public void getGoesToHandlerOnce() {
		assertEquals("item1", service.get(1L));
		assertEquals("item1", service.get(1L));
		// The second get is served from the cache, so the handler sees only one select.
		assertEquals(1, handler.selects);
		assertNull(service.get(9L));
		assertNull(service.get(9L));
		// A null result is not cached: both gets for id 9 reach the handler, raising the count
		// from 1 to 3.
		assertEquals(3, handler.selects);
		assertNull(cache.get(9L));

		// Expiring drops the cached name, so the next get calls select again and the count reaches
		// 4.
		service.expire(1L);
		assertEquals("item1", service.get(1L));
		assertEquals(4, handler.selects);
	}

	@Test
	public void listAsksOnlyForMissingIds() {
		service.get(2L);
		// Id 2 is cached by the previous line. Of the ids 3, 2, 3, 9 and 4, the handler is asked
		// once each for 3, 9 and 4. The duplicate 3 appears only once in the result and 9 is
		// dropped, giving item3, item2 and item4.
		assertEquals(Arrays.asList("item3", "item2", "item4"), service.list(Arrays.asList(3L, 2L, 3L, 9L, 4L)));
		assertEquals(Arrays.asList(3L, 9L, 4L), handler.listed);
		assertEquals("item4", cache.get(4L));
		// An empty or null id list gives null, not an empty list.
		assertNull(service.list(Collections.<Long>emptyList()));
		assertNull(service.list(null));
	}

	@Test
	public void withoutCacheEveryCallReachesHandler() {
		// Without a cache, get and list pass every call through to the handler, including repeated
		// ids.
		service.setCache(null);
		service.get(1L);
		service.get(1L);
		assertEquals(2, handler.selects);
		service.list(Arrays.asList(1L, 2L));
		service.list(Arrays.asList(1L, 2L));
		assertEquals(Arrays.asList(1L, 2L, 1L, 2L), handler.listed);
	}

	static class OldService extends OldSimpleDataService<Item> {
		protected Object getSerialId(Item t) {
			return t.id;
		}
	}

	static class SimpleService extends SimpleDataService<Item, Long> {
		protected Long getSerialId(Item t) {
			return t.id;
		}
	}

	@Test
	public void oldAndSimpleServices() {
		OldService old = new OldService();
		old.setHandler(handler);
		old.setCache(cache);
		// OldSimpleDataService returns the items themselves, not converted values.
		assertEquals(2L, old.get(2L).id);
		assertEquals(1, handler.selects);
		// Later gets return the same cached item object without a new select.
		assertSame(old.get(2L), old.get(2L));
		assertEquals(1, handler.selects);
		// Only the uncached ids 3 and 8 go to list; 8 is unknown and dropped, while the cached 2
		// keeps its place in the requested order.
		assertEquals(Arrays.asList(3L, 2L), ids(old.list(Arrays.asList(3L, 2L, 8L))));
		assertEquals(Arrays.asList(3L, 8L), handler.listed);

		// SimpleService is given no cache here and still returns items straight from the handler.
		SimpleService simple = new SimpleService();
		simple.setHandler(handler);
		assertEquals(4L, simple.get(4L).id);
		assertEquals(Arrays.asList(5L, 4L), ids(simple.list(Arrays.asList(5L, 4L))));
	}

	static List<Long> ids(List<Item> items) {
		List<Long> ids = new ArrayList<Long>();
		for (Item item : items)
			ids.add(item.id);
		return ids;
	}

	@Test
	public void cachePages() {
		// Paging runs over all five array entries, giving 3 pages of 2; the entry "x" yields no
		// item, which is why page 2 holds only item4.
		String[] arr = { "1", "2", "x", "4", "5" };
		Page<String> first = CachePageHelper.getPage(service, new PageCondition(1, 2), arr);
		assertEquals(Arrays.asList("item1", "item2"), first.getResult());
		assertEquals(3, first.getTotalPage());
		assertTrue(first.hasNextPage());
		Page<String> second = CachePageHelper.getPage(service, new PageCondition(2, 2), arr);
		assertEquals(Arrays.asList("item4"), second.getResult());
		assertEquals(2, second.getCurrentPage());
		Page<String> last = CachePageHelper.getPage(service, new PageCondition(3, 2), arr);
		assertEquals(Arrays.asList("item5"), last.getResult());
		assertEquals(3, last.getTotalPage());
		assertFalse(last.hasNextPage());
		// A page past the end gives a null result rather than an empty list.
		assertNull(CachePageHelper.getPage(service, new PageCondition(4, 2), arr).getResult());
	}

	@Test
	public void pageNavigation() {
		List<String> none = Collections.emptyList();
		// 25 rows at 10 per page give 3 pages, holding 10, 10 and 5 rows.
		Page<String> first = new Page<String>(new PageCondition(1, 10), 25, none);
		Page<String> middle = new Page<String>(new PageCondition(2, 10), 25, none);
		Page<String> last = new Page<String>(new PageCondition(3, 10), 25, none);
		assertEquals(3, first.getTotalPage());
		// A default Page reports one page, not zero.
		assertEquals(1, new Page<String>().getTotalPage());
		assertTrue(first.hasNextPage());
		assertFalse(first.hasPreviousPage());
		assertTrue(middle.hasNextPage());
		assertTrue(middle.hasPreviousPage());
		assertFalse(last.hasNextPage());
		assertTrue(last.hasPreviousPage());
	}
}
