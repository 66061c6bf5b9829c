/*
 * Checks the helper classes only through their observable results. The areas covered are
 * dictionary and city lookups, word filtering, photo and image paths, templates, and birthdays and
 * ages. It also covers identity and phone checks, password hashing, list reordering, thumbnails,
 * concurrent date handling, an HTTP call and cookie parsing. Expected values are fixed strings, so
 * any change in a helper's output format shows up here.
 */
package com.evleza.commons.helper;

import static org.junit.Assert.*;

import com.evleza.commons.helper.bean.DicEnum;
import com.evleza.commons.helper.bean.ISerialKey;
import com.evleza.commons.helper.bean.MappingItem;
import com.evleza.commons.pojo.BasePojo;
import com.evleza.commons.struts.AppclientInfo;
import com.evleza.commons.struts.ChannelInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.junit.Test;

public class HelperTest {

	@Test
	public void cityCodeKnownAndDefault() {
		assertEquals("西城区", CityHelper.getCityCode("861102").getDefaultName());
		assertEquals("北京市西城区", CityHelper.getCityCode("861102").getFullName());
		// An unknown code falls back to the entry whose code value is 86.
		assertEquals("86", CityHelper.getCityCode("999999").getCodeValue());
	}

	@Test
	public void dictionaryLookups() {
		assertEquals("女", DicHelper.getChn(DicEnum.Gender, "2"));
		// A key missing from the dictionary gives null instead of a label.
		assertNull(DicHelper.getChn(DicEnum.House, "1"));
		// bits 1 and 3 select keys "1" and "3"
		assertEquals(Arrays.asList("高中及以下", "本科"), DicHelper.getChnList(DicEnum.Education, 5));
		// The labels of the selected keys are joined with a full-width comma.
		assertEquals("高中及以下，本科", DicHelper.getChnListStr(DicEnum.Education, 5));
		// Mask 3 sets both gender bits and must give one fixed label rather than both names.
		assertEquals("不限", DicHelper.getChnListStr(DicEnum.Gender, 3));
		// Mask 0 selects nothing and gives a fixed fallback label.
		assertEquals("未知", DicHelper.getChnListStr(DicEnum.Education, 0));
		List<MappingItem> items = DicHelper.getMappingItemList(DicEnum.Marriage);
		assertEquals(3, items.size());
		// The first item must be key "1" with its label.
		assertEquals("1", items.get(0).getKey());
		assertEquals("未婚", items.get(0).getValue());
	}

	@Test
	public void dirtyWordsRemoved() {
		// Matched words are cut out with no replacement character, and text without matches passes
		// through unchanged.
		assertEquals("你这个和", DirtyHelper.dirtyFilter("你这个傻瓜和王八蛋"));
		assertEquals("今天天气很好", DirtyHelper.dirtyFilter("今天天气很好"));
	}

	@Test
	public void defaultPhotoAndMonthFolder() {
		// With no URL, a default image is returned: flags true,false must give the male nophoto
		// image, and false,true the female photo image.
		assertEquals("http://images.example:8080/img/default/male_nophoto.jpg", DefaultPhotoHelper.getPhotoUrl(null, true, false));
		assertEquals("http://images.example:8080/img/default/female_photo.jpg", DefaultPhotoHelper.getPhotoUrl(null, false, true));
		// An existing URL keeps its path, but its photo folder becomes photo5.
		assertEquals("http://images.example/photo5/05/12/a.jpg", DefaultPhotoHelper.getPhotoUrl("http://images.example/photo/05/12/a.jpg", true, true));
	}

	@Test
	public void velocityFillsTemplate() {
		VelocityContext context = new VelocityContext();
		context.put("name", "世界");
		context.put("count", 3);
		// $name and $count are filled from the context, and the integer renders as 3.
		assertEquals("你好 世界, 3", VelocityHelper.replace("你好 $name, $count", context));
	}

	@Test
	public void zodiacAndAnimal() {
		// Dates on both sides of the year change must share sign number 10, and a few days later
		// the number moves to 11.
		assertEquals(10, ChannelHelper.getHoroscope("20001225"));
		assertEquals(10, ChannelHelper.getHoroscope("20010115"));
		assertEquals(11, ChannelHelper.getHoroscope("20010120"));
		// GregorianCalendar months are zero-based, so month 2 here is March.
		assertEquals(1, ChannelHelper.getHoroscope(new GregorianCalendar(2000, 2, 21).getTime()));
		// 2000-01-15 is still in lunar year 1999 (rabbit), 2000-02-10 in 2000 (dragon)
		assertEquals(4, ChannelHelper.getAnimal("20000115"));
		assertEquals(5, ChannelHelper.getAnimal("20000210"));
		// The Date overload and the yyyyMMdd string overload must agree.
		assertEquals(5, ChannelHelper.getAnimal(new GregorianCalendar(1988, 5, 1).getTime()));
		// Text that is not a date gives null.
		assertNull(ChannelHelper.getBirthday("abc"));
	}

	@Test
	public void dates() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -30);
		c.add(Calendar.DATE, -1);
		// The birthday is one day past its anniversary, so the age is 30 full years.
		assertEquals(30, DateHelper.getAge(c.getTime()));
		c.add(Calendar.DATE, 2);
		// Now the anniversary is tomorrow, so the age is still 29, and the string form must agree.
		assertEquals(29, DateHelper.getAge(c.getTime()));
		assertEquals(29, DateHelper.getAge(new java.text.SimpleDateFormat("yyyyMMdd").format(c.getTime())));
		// A deadline one hour ahead counts as one remaining day; a past deadline or null counts as
		// zero.
		assertEquals(1, DateHelper.calRemainDay(new Date(System.currentTimeMillis() + 3600 * 1000L)));
		assertEquals(0, DateHelper.calRemainDay(new Date(System.currentTimeMillis() - 1000L)));
		assertEquals(0, DateHelper.calRemainDay(null));
		// Month 0 prints as 01, and the output includes seconds.
		assertEquals("2024-01-02 03:04:05", DateHelper.formatDate(new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTimeInMillis()));

		Date minute = new GregorianCalendar(2024, 5, 7, 8, 9).getTime();
		// TimeHelper works at minute precision and round-trips.
		assertEquals("2024-06-07 08:09", TimeHelper.toString(minute));
		assertEquals(minute, TimeHelper.toDate("2024-06-07 08:09"));
		// Null formats as an empty string, and empty or null text parses to null.
		assertEquals("", TimeHelper.toString(null));
		assertNull(TimeHelper.toDate(""));
		assertNull(TimeHelper.toDate(null));
	}

	@Test
	public void identityMobilePasswordAndStrings() {
		assertTrue(IdenHelper.isIden("110101199001011234"));
		assertTrue(IdenHelper.isIden("110101900101123"));
		// The 18-digit and 15-digit forms pass, and a lowercase x may end the 18-digit form.
		assertTrue(IdenHelper.isIden("11010119900101123x"));
		assertFalse(IdenHelper.isIden("1101011990"));
		assertFalse(IdenHelper.isIden(null));
		assertTrue(MobileHelper.isPhone("13812345678"));
		// A phone number must be 11 digits long and start with 1.
		assertFalse(MobileHelper.isPhone("23812345678"));
		assertFalse(MobileHelper.isPhone("1381234567"));
		assertFalse(MobileHelper.isPhone(""));

		// Hashing is deterministic, and the comparison is case-sensitive on the plaintext.
		assertEquals("d05941186e6e4496ba555a9d5acc9389", PasswordHelper.encryptPassword("secret"));
		assertTrue(PasswordHelper.comparePasswd("secret", "d05941186e6e4496ba555a9d5acc9389"));
		assertFalse(PasswordHelper.comparePasswd("Secret", "d05941186e6e4496ba555a9d5acc9389"));

		assertEquals("", StringUtils.nullToStr(null));
		// nullToStr trims as well as replacing null.
		assertEquals("a b", StringUtils.nullToStr(" a b "));
		assertTrue(PhoneTypeEnum.isAndroid("android"));
		assertFalse(PhoneTypeEnum.isIos("android"));
		assertTrue(PhoneTypeEnum.isIos("ios"));
	}

	/**
	 * Supplies a Long primary key and a String serial key for the ordering and grouping helpers.
	 */
	static class Pojo extends BasePojo<Long> implements ISerialKey<String> {
		long id;
		String serial;

		Pojo(long id, String serial) {
			this.id = id;
			this.serial = serial;
		}

		public Long getPrimaryKey() {
			return id;
		}

		public String getSerialKey() {
			return serial;
		}
	}

	@Test
	public void pojoOrderAndSerialRuns() {
		Pojo p1 = new Pojo(1, "a"), p2 = new Pojo(2, "a"), p3 = new Pojo(3, "b");
		// Results follow the requested id order, with null where an id (9) has no object.
		assertEquals(Arrays.asList(p3, p1, null), PojoHelper.repairListToOriginalSequence(Arrays.asList(3L, 1L, 9L), Arrays.asList(p1, p2, p3)));
		// The map is keyed by primary key.
		assertSame(p2, PojoHelper.repairListToMap(Arrays.asList(p1, p2, p3)).get(2L));

		Map<String, List<Pojo>> runs = SerialKeyHelper.getMap(Arrays.asList(p1, p2, p3));
		// Objects are grouped by serial key in input order, and an empty list gives an empty map.
		assertEquals(Arrays.asList(p1, p2), runs.get("a"));
		assertEquals(Arrays.asList(p3), runs.get("b"));
		assertTrue(SerialKeyHelper.getMap(Collections.<Pojo>emptyList()).isEmpty());
	}

	@Test
	public void imagePaths() {
		// 0x123456 is 1193046, which becomes the file name; the folders 65/43/21 are its six hex
		// digits reversed and split into pairs.
		long pid = 0x123456L;
		assertEquals("http://images.example:8080/img/ori/product/65/43/21/1193046.jpg", ImageHelper.getFullWebPath("product", pid));
		// A thumbnail path adds the size folder just before the file name.
		assertEquals("http://images.example:8080/img/thumbnail/product/65/43/21/s/1193046.jpg", ImageHelper.getFullWebPath("product", pid, "s"));
		// Id 1 pads to hex 000001, which reversed is 100000, giving 10/00/00.
		assertEquals("/ori/product/10/00/00/1.jpg", ImageHelper.getFullFilePath("product", 1L));
		// The default thumbnail size folder is b.
		assertEquals("/thumbnail/product/65/43/21/b/1193046.jpg", ImageHelper.getDefaultFullFilePath("product", pid));
		// The older helper names the size folder width_height.
		assertEquals("http://images.example:8080/img/thumbnail/product/65/43/21/120_150/1193046.jpg", OldImageHelper.getFullWebPath("product", pid, 120, 150));
		assertEquals("/thumbnail/product/65/43/21/800_600/1193046.jpg", OldImageHelper.getFullFilePath("product", pid, 800, 600));
	}

	private static java.io.File writeJpeg(java.io.File file) throws Exception {
		file.getParentFile().mkdirs();
		// A new TYPE_INT_RGB image is all black, 100 by 80 pixels.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "jpg", file);
		return file;
	}

	@Test
	public void thumbnails() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("img").toFile();
		java.io.File src = writeJpeg(new java.io.File(dir, "src.jpg"));
		java.io.File dest = new java.io.File(dir, "out/small.jpg");
		assertTrue(ImageHelper.thumbnailPhoto(src.getPath(), dest.getPath(), 40, 30));
		java.awt.image.BufferedImage out = javax.imageio.ImageIO.read(dest);
		assertEquals(40, out.getWidth());
		// The thumbnail must be exactly the requested 40 by 30, not the source's 5:4 ratio.
		assertEquals(30, out.getHeight());

		long pid = 77L;
		writeJpeg(new java.io.File(dir.getPath() + OldImageHelper.getFullFilePath("p", pid)));
		// The default thumbnail is built from the original under the given root and written to the
		// 800_600 folder, 600 pixels high.
		assertTrue(OldImageHelper.thumbnailDefaultPhoto(dir.getPath(), "p", pid));
		out = javax.imageio.ImageIO.read(new java.io.File(dir.getPath() + OldImageHelper.getFullFilePath("p", pid, 800, 600)));
		assertEquals(600, out.getHeight());

		// a missing source or a folder that cannot be made is a failure
		assertFalse(ImageHelper.thumbnailPhoto(new java.io.File(dir, "none.jpg").getPath(), new java.io.File(dir, "out/none.jpg").getPath(), 40, 30));
		// Id 78 has no original file.
		assertFalse(OldImageHelper.thumbnailDefaultPhoto(dir.getPath(), "p", 78L));
		// Using the source file's own path as the root means no folders can be created under it.
		assertFalse(ImageHelper.copyFile(src, src.getPath(), "p", pid));
		assertFalse(OldImageHelper.copyFile(src, src.getPath(), "p", pid));
	}

	@Test
	public void datesFromSeveralThreads() throws Exception {
		java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(4);
		List<java.util.concurrent.Future<?>> runs = new java.util.ArrayList<java.util.concurrent.Future<?>>();
		for (int t = 0; t < 4; t++) {
			// Each of the four threads gets a distinct date, at midnight plus t hours, so a mix-up
			// between threads shows up as a wrong value.
			final Date midnight = new GregorianCalendar(1980 + t * 11, t, 10 + t).getTime();
			final Date day = new Date(midnight.getTime() + t * 3600000L);
			final String text = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(day);
			runs.add(pool.submit(() -> {
				for (int i = 0; i < 2000; i++) {
					// The expected text adds ":00" because formatDate prints seconds, which are
					// zero here.
					assertEquals(text + ":00", DateHelper.formatDate(day.getTime()));
					assertEquals(day, TimeHelper.toDate(TimeHelper.toString(day)));
					// The first ten characters with the dashes removed give yyyyMMdd, which must
					// parse back to that midnight.
					assertEquals(midnight, ChannelHelper.getBirthday(text.substring(0, 10).replace("-", "")));
				}
				return null;
			}));
		}
		pool.shutdown();
		// get rethrows a worker's assertion failure, wrapped in ExecutionException, so it fails
		// the test.
		for (java.util.concurrent.Future<?> run : runs)
			run.get();
	}

	@Test
	public void httpPost() throws Exception {
		// Port 0 asks for a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ping", exchange -> {
			byte[] body = (exchange.getRequestMethod() + " pong").getBytes("US-ASCII");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			// The reply echoes the request method, so this requires getUrlContent to send a POST.
			assertEquals("POST pong", HttpHelper.getUrlContent("http://127.0.0.1:" + server.getAddress().getPort() + "/ping"));
		} finally {
			// Stopped in finally with no delay, so a failed assertion still frees the port.
			server.stop(0);
		}
	}

	@Test
	public void cookieValues() {
		// Round trip: the cookie value built from the fields parses back into the same fields.
		AppclientInfo info = new AppclientInfo(new AppclientInfo("android", "9", "dev1", 720, 1280, "imei", "mac", "idfa", "uuid", "Mi 9").toCookieValue());
		assertTrue(info.isValid());
		assertEquals("dev1", info.getDeviceId());
		assertEquals(1280, info.getScreenheight());
		assertEquals("Mi 9", info.getDeviceName());
		// The literal shows fields separated by |, and a non-numeric width makes it invalid.
		assertFalse(new AppclientInfo("android|9|dev1|wide|1280|imei|mac|idfa|uuid|").isValid());

		ChannelInfo channel = new ChannelInfo(new ChannelInfo("p", "c", "x").toCookieValue());
		assertTrue(channel.isValid());
		assertEquals("c", channel.getChannel());
		// With only two of the three fields, the channel cookie is invalid.
		assertFalse(new ChannelInfo("p|c").isValid());
	}
}
