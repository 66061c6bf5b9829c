/*
 * Tests the Struts base actions end to end without a container. run() sets the mock request and
 * response on an action and calls execute from inside the forms authentication filter, so the
 * action sees whatever login the filter decoded from the cookie. The JSON action writes a body
 * holding a status, the data and any extra properties. The tests check 200 for a login, 8888
 * without one and 7777 for a failed native check, along with exception-handler codes, JSONP
 * callbacks and gzip. Tests that run twice replace response but keep request, so headers and
 * cookies added earlier stay in place.
 */
package com.evleza.commons.struts;

import static org.junit.Assert.*;

import com.evleza.commons.exception.BaseLjhException;
import com.evleza.commons.security.FormsAuthenticationFilter;
import com.evleza.commons.security.FormsAuthenticationTest;
import com.evleza.commons.servlet.Log4jInit;
import com.evleza.commons.struts.exception.BaseLjhExceptionHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.Cookie;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

public class ActionTest {

	static class UserAction extends JsonBaseAppClientAction {
		/**
		 * Returned as the data; the JSON body holds it serialized as a string rather than as a
		 * nested object.
		 */
		Object result = Collections.singletonMap("name", "x");
		Exception failure;

		protected Object appRealExecute() throws Exception {
			// When set, the exception is thrown out of appRealExecute so that the exception
			// handler path runs.
			if (failure != null)
				throw failure;
			// Values put into properties appear as top-level fields of the JSON body, next to
			// status and data.
			properties.put("extra", "e");
			return result;
		}

		String check(long userId) {
			// Exposes the expected check string for a user id, so that a native call can pass the
			// check.
			return md5ParametersStr(userId);
		}
	}

	static class PageAction extends BaseAction {
		/**
		 * Returns SUCCESS, yet without a login the tests expect input or simpleBasic instead of
		 * this result.
		 */
		protected String realExecute() {
			return SUCCESS;
		}
	}

	MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/user.action");
	MockHttpServletResponse response = new MockHttpServletResponse();

	/** The filter (CheckUser false) in front of Struts, which sets the request and response, then calls execute. */
	String run(BaseAction action, Cookie cookie) throws Exception {
		// A null cookie leaves any cookie set by an earlier run in the same test on the shared
		// request, as the gzip run in callbackAndGzip shows.
		if (cookie != null)
			request.setCookies(cookie);
		action.setServletRequest(request);
		action.setServletResponse(response);
		String[] ret = new String[1];
		FormsAuthenticationFilter filter = FormsAuthenticationTest.filter("machine-key", false);
		// The lambda stands in for the rest of the filter chain; execute runs only if the filter
		// passes the request on, and otherwise ret[0] stays null.
		filter.doFilter(request, response, (req, res) -> ret[0] = action.execute());
		return ret[0];
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> json() throws Exception {
		// Parses the body into a map; Jackson reads small whole numbers as Integer, which matches
		// the int literals used in the assertions.
		return new ObjectMapper().readValue(response.getContentAsString(), Map.class);
	}

	@Test
	public void loggedInJson() throws Exception {
		// The action writes the response body itself and returns none.
		assertEquals("none", run(new UserAction(), FormsAuthenticationTest.loginCookie(1)));
		assertEquals("application/json", response.getContentType().split(";")[0]);
		Map<String, Object> body = json();
		assertEquals(200, body.get("status"));
		assertEquals("{\"name\":\"x\"}", body.get("data"));
		assertEquals("e", body.get("extra"));
	}

	@Test
	public void notLoggedInJson() throws Exception {
		// A cookie made with status 2 is treated as not logged in by these actions, giving status
		// 8888 in the body.
		assertEquals("none", run(new UserAction(), FormsAuthenticationTest.loginCookie(2)));
		assertEquals(8888, json().get("status"));
	}

	@Test
	public void nativeCallChecksParameters() throws Exception {
		UserAction action = new UserAction();
		// With from set to native, a user id and check string take the place of the cookie; a
		// wrong check string gives 7777, and the value from md5ParametersStr gives 200.
		action.setFrom("native");
		action.setLoginUserId(42);
		action.setCheckStr("wrong");
		run(action, null);
		assertEquals(7777, json().get("status"));

		response = new MockHttpServletResponse();
		action = new UserAction();
		action.setFrom("native");
		action.setLoginUserId(42);
		action.setCheckStr(action.check(42));
		run(action, null);
		assertEquals(200, json().get("status"));
	}

	@Test
	public void callbackAndGzip() throws Exception {
		UserAction action = new UserAction();
		action.setCallbackparam("cb");
		run(action, FormsAuthenticationTest.loginCookie(1));
		String body = response.getContentAsString();
		// A valid callback name wraps the JSON body as cb(...).
		assertTrue(body.startsWith("cb({") && body.endsWith("})"));

		response = new MockHttpServletResponse();
		action = new UserAction();
		// A callback name containing spaces is not used, so plain JSON comes back.
		action.setCallbackparam("not a name");
		run(action, FormsAuthenticationTest.loginCookie(1));
		assertEquals(200, json().get("status"));

		response = new MockHttpServletResponse();
		// The client accepts gzip, and a 1200-character result makes the body large enough that
		// the test expects it compressed with a Content-Encoding header.
		request.addHeader("Accept-Encoding", "gzip, deflate");
		action = new UserAction();
		action.result = new String(new char[1200]).replace('\0', 'a');
		run(action, null);
		assertEquals("gzip", response.getHeader("Content-Encoding"));
		String unzipped = IOUtils.toString(new GZIPInputStream(new ByteArrayInputStream(response.getContentAsByteArray())), "UTF-8");
		assertTrue(unzipped.contains(action.result.toString()));
	}

	@Test
	public void exceptionsMappedByHandler() throws Exception {
		UserAction action = new UserAction();
		action.setExceptionHandler(new BaseLjhExceptionHandler());
		// The code and message of BaseLjhException become the body's status and message.
		action.failure = new BaseLjhException(601, "bad age");
		run(action, FormsAuthenticationTest.loginCookie(1));
		assertEquals(601, json().get("status"));
		assertEquals("bad age", json().get("message"));

		response = new MockHttpServletResponse();
		action = new UserAction();
		action.setExceptionHandler(new BaseLjhExceptionHandler());
		// Any other exception is mapped to status 505.
		action.failure = new IllegalStateException("boom");
		run(action, null);
		assertEquals(505, json().get("status"));
	}

	@Test
	public void pageActionWithoutLogin() throws Exception {
		// A page action without a login returns input instead of its own result.
		assertEquals("input", run(new PageAction(), null));
		PageAction simple = new PageAction();
		// With nologinToSimple set, the result becomes simpleBasic and nothing is written to the
		// response.
		simple.setNologinToSimple(true);
		assertEquals("simpleBasic", run(simple, null));
		assertEquals("", response.getContentAsString());
		PageAction forged = new PageAction();
		// from set to native with a user id but no check string still counts as not logged in.
		forged.setFrom("native");
		forged.setLoginUserId(42);
		assertEquals("input", run(forged, null));
	}

	NewBaseAction validated(Cookie cookie) throws Exception {
		NewBaseAction action = new NewBaseAction();
		MockHttpServletRequest req = new MockHttpServletRequest();
		if (cookie != null)
			req.setCookies(cookie);
		action.setServletRequest(req);
		action.setServletResponse(new MockHttpServletResponse());
		// validate runs inside the filter, as execute does in run, so it sees the decoded login.
		FormsAuthenticationTest.filter("machine-key", false).doFilter(req, new MockHttpServletResponse(), (rq, rs) -> action.validate());
		return action;
	}

	@Test
	public void newBaseActionValidation() throws Exception {
		// Without a login, validate records an errorMsg field error; with a valid cookie there are
		// no field errors.
		assertTrue(validated(null).getFieldErrors().containsKey("errorMsg"));
		assertFalse(validated(FormsAuthenticationTest.loginCookie(1)).hasFieldErrors());
	}

	@Test
	public void log4jInitConfiguresFromRoot() throws Exception {
		// getRealPath is stubbed to return this directory for any path, so Log4jInit looks for
		// log4j-test.properties under it.
		final String root = new File("src/test/resources/webroot").getAbsolutePath() + "/";
		MockServletConfig config = new MockServletConfig(new MockServletContext() {
			public String getRealPath(String path) {
				return root;
			}
		});
		config.addInitParameter("log4j-init-file", "log4j-test.properties");
		new Log4jInit().init(config);
		// The test properties file is expected to set log4jinit.test to ERROR, which shows that
		// the file was read.
		assertEquals(Level.ERROR, Logger.getLogger("log4jinit.test").getLevel());
	}
}
