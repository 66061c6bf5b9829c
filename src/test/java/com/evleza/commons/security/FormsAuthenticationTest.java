/*
 * Tests cookie-based forms login: a login writes an encrypted ticket cookie, and on later requests
 * the filter reads that cookie. With a valid ticket the filter passes the request on; otherwise it
 * redirects to the login page with the original URL attached. filter() builds a filter from the
 * same init parameters a web.xml would set, and the tests then fetch the configuration registered
 * under "auth" from AuthConfigMapper. Tests put that configuration on a request as "_authConfig"
 * before building an authentication object outside the filter. The ticket tests check
 * serialization and sliding renewal without any servlet objects.
 */
package com.evleza.commons.security;

import static org.junit.Assert.*;

import java.net.URLEncoder;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FormsAuthenticationTest {
	/**
	 * The redirect target for unauthenticated requests; assertRedirected expects it to be followed
	 * by ?ReturnUrl= and the URL-encoded full request URL.
	 */
	public static final String LOGIN_URL = "http://login.example/login";

	/** A filter as web.xml configures one: cookie "ljh", service 2, 30 minutes, sliding. */
	public static FormsAuthenticationFilter filter(String machineKey, boolean checkUser) throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("CookieName", "ljh");
		config.addInitParameter("IsSlided", "true");
		config.addInitParameter("CookiePath", "/");
		config.addInitParameter("Domain", "");
		// The machine key encrypts the ticket, so a cookie made under one key must be rejected by
		// a filter that uses another.
		config.addInitParameter("MachineKey", machineKey);
		config.addInitParameter("Timeout", "30");
		config.addInitParameter("LoginUrl", LOGIN_URL);
		config.addInitParameter("ErrorPage", "/error");
		// With CheckUser false, a request with no valid ticket still reaches the chain, as the
		// last check in filterRedirectsWithoutValidTicket shows.
		config.addInitParameter("CheckUser", String.valueOf(checkUser));
		config.addInitParameter("ServiceId", "2");
		config.addInitParameter("CheckAutoLogin", "false");
		config.addInitParameter("attributeName", "auth");
		FormsAuthenticationFilter filter = new FormsAuthenticationFilter();
		filter.init(config);
		return filter;
	}

	/** The cookie that a login action writes for user 42, with the given service bits. */
	public static Cookie loginCookie(long status) throws Exception {
		// The filter is built only so that the "auth" configuration under machine-key is
		// registered with AuthConfigMapper; the filter object itself is discarded.
		filter("machine-key", false);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setAttribute("_authConfig", AuthConfigMapper.get("auth"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The status value sets which services the ticket marks as active; ActionTest treats
		// status 1 as a usable login and status 2 as one its actions reject.
		new LinJiaHuiAuthentication(request, response).setIdentityByStatus(42, "a@example.com", (short) 1, status, false);
		return response.getCookie("ljh");
	}

	static MockHttpServletRequest page(Cookie cookie) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/page");
		request.setQueryString("x=1&y=2");
		if (cookie != null)
			request.setCookies(cookie);
		return request;
	}

	@Test
	public void loginRoundTrip() throws Exception {
		FormsAuthenticationFilter filter = filter("machine-key", true);
		MockHttpServletRequest login = new MockHttpServletRequest();
		login.setAttribute("_authConfig", AuthConfigMapper.get("auth"));
		MockHttpServletResponse loginResponse = new MockHttpServletResponse();
		// Logs user 42 in directly; the resulting cookie is written to loginResponse, not to any
		// request.
		new LinJiaHuiAuthentication(login, loginResponse).setIdentity(42, "a@example.com", (short) 1, 2, false);
		Cookie cookie = loginResponse.getCookie("ljh");
		assertEquals("/", cookie.getPath());

		MockHttpServletRequest request = page(cookie);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		// With a valid ticket, the filter calls the chain with the same request object, not a
		// wrapper.
		filter.doFilter(request, response, chain);
		assertSame(request, chain.getRequest());
		// The test puts no _authConfig on this request, so it relies on the filter to have left on
		// the request what the authentication object needs.
		LinJiaHuiAuthentication auth = new LinJiaHuiAuthentication(request, response);
		assertEquals(42, auth.getUserId());
		assertEquals("a@example.com", auth.getEmail());
		assertEquals(1, auth.getIsMember());
		// Service 2, the filter's ServiceId, is marked active by the ticket, while service 1 is
		// not.
		assertTrue(auth.getServiceActived());
		assertFalse(auth.getServiceActived(1));

		// Changing the service state rewrites the cookie on the response, and the next request
		// reads the updated cookie back.
		auth.setServiceActived(false);
		MockHttpServletRequest next = page(response.getCookie("ljh"));
		next.setAttribute("_authConfig", AuthConfigMapper.get("auth"));
		LinJiaHuiAuthentication after = new LinJiaHuiAuthentication(next, new MockHttpServletResponse());
		assertEquals(42, after.getUserId());
		assertFalse(after.getServiceActived());
	}

	/**
	 * Expects the chain never to be called and a redirect to the login URL that carries the
	 * URL-encoded original request URL.
	 */
	static void assertRedirected(FormsAuthenticationFilter filter, Cookie cookie) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(page(cookie), response, chain);
		assertNull(chain.getRequest());
		assertEquals(LOGIN_URL + "?ReturnUrl=" + URLEncoder.encode("http://localhost/app/page?x=1&y=2", "utf-8"), response.getRedirectedUrl());
	}

	@Test
	public void filterRedirectsWithoutValidTicket() throws Exception {
		FormsAuthenticationFilter filter = filter("machine-key", true);
		assertRedirected(filter, null);

		// A ticket issued an hour ago that expired one second after issue; it is encrypted the
		// same way a real cookie value is, so only its age makes it invalid.
		long past = System.currentTimeMillis() - 3600 * 1000L;
		FormsAuthenticationTicket expired = new FormsAuthenticationTicket(1, "a@example.com", past, past + 1000, false, "42|2|1");
		CryptUtil crypt = CryptUtil.getInstance("machine-key");
		// The cookie value is the hex form of the ticket data encrypted under the machine key.
		Cookie expiredCookie = new Cookie("ljh", crypt.getHexString(crypt.encrypt(expired.getData())));
		assertRedirected(filter, expiredCookie);
		MockHttpServletRequest request = page(expiredCookie);
		request.setAttribute("_authConfig", AuthConfigMapper.get("auth"));
		// The authentication object also reports this ticket as not authenticated, independently
		// of the filter.
		assertFalse(new LinJiaHuiAuthentication(request, new MockHttpServletResponse()).isAuthenticated());

		// A genuine cookie made under machine-key fails under a filter keyed with other-key.
		assertRedirected(filter("other-key", true), loginCookie(2));

		MockFilterChain chain = new MockFilterChain();
		filter("machine-key", false).doFilter(page(null), new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
	}

	@Test
	public void ticketDataRoundTrip() {
		// This constructor takes a name, a persistence flag and a timeout of 30 minutes, and sets
		// the issue and expiry dates itself.
		FormsAuthenticationTicket ticket = new FormsAuthenticationTicket("a@example.com", false, 30);
		ticket.setUserData("42|2|1");
		// getData followed by LoadFrom must round-trip every field, including a default cookie
		// path of "/".
		FormsAuthenticationTicket loaded = FormsAuthenticationTicket.LoadFrom(ticket.getData());
		assertEquals("a@example.com", loaded.getName());
		assertEquals("42|2|1", loaded.getUserData());
		assertEquals(ticket.getExpirationDate(), loaded.getExpirationDate());
		assertEquals(ticket.getIssueDate(), loaded.getIssueDate());
		assertEquals("/", loaded.getCookiePath());
		assertFalse(loaded.getIsExpired());

		// The persistent flag must also survive the round trip.
		FormsAuthenticationTicket persistent = FormsAuthenticationTicket.LoadFrom(new FormsAuthenticationTicket("b@example.com", true, 30).getData());
		assertEquals("b@example.com", persistent.getName());
		assertTrue(persistent.isPersist());
	}

	@Test
	public void renewSlidesPastHalfTime() {
		long now = System.currentTimeMillis();
		// Issued 20 minutes ago with 10 minutes left, so more than half of the 30-minute window
		// has passed.
		FormsAuthenticationTicket old = new FormsAuthenticationTicket(1, "a", now - 20 * 60000L, now + 10 * 60000L, false, null);
		// Sliding renewal moves the expiry to about now plus 30 minutes; checking for 29 minutes
		// leaves room for time spent running the test.
		assertTrue(old.renew(true, 30));
		assertTrue(old.getExpirationDate() >= now + 29 * 60000L);
		// A fresh ticket has used none of its window, so it is not renewed.
		assertFalse(new FormsAuthenticationTicket("a", false, 30).renew(true, 30));
		// With sliding turned off, even a ticket past half time is left unchanged.
		assertFalse(new FormsAuthenticationTicket(1, "a", now - 20 * 60000L, now + 10 * 60000L, false, null).renew(false, 30));
		// A persistent ticket is not renewed even when it is past half time.
		assertFalse(new FormsAuthenticationTicket(1, "a", now - 20 * 60000L, now + 10 * 60000L, true, null).renew(true, 30));
	}
}
