/*
 * Tests HttpDoRequest, HttpUtil and the small support helpers against TestServer. Each test
 * registers answers by path, makes a call, then reads the last recorded request with s.last(path)
 * to check method, query, headers and body. Failures come from removing an answer, using a path
 * with no answer, or shutting the server down. The tests then check the null, false, empty or
 * cached value each method gives.
 */
package com.wuqi.bannana.tv;

import static com.wuqi.bannana.tv.TestServer.ok;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.obnerel.commonsurport.MyException.AndroidCacheException;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.AndroidCacheUtils;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MD5;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUtil;
import com.uisupport.bean.RspUser;
import com.uisupport.update.HttpUtil;
import com.uisupport.update.ReportConfig;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Robolectric supplies the application, preferences, secure settings and cache folder that these
 * calls use.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	/**
	 * Each test gets its own TestServer, so answers and recorded requests do not carry over.
	 */
	@Rule
	public final TestServer s = new TestServer();
	private final Context app = RuntimeEnvironment.getApplication();
	private HttpDoRequest http;

	@Before
	public void setUp() {
		http = HttpDoRequest.getInstance(app);
	}

	/**
	 * Copies into a new HashMap because the request methods take a HashMap and singletonMap is
	 * immutable.
	 */
	private static HashMap<String, String> map(String key, String value) {
		return new HashMap<>(Collections.singletonMap(key, value));
	}

	@Test
	public void httpUtilParsesTheServersAnswersAndGivesNullOnFailure() throws Exception {
		// Every HttpUtil answer that has a resultData envelope goes through ok(...);
		// /account/check and /u.json are served bare because their classes are read from the top
		// level.
		s.answers.put("/config", ok("{\"desc\":\"d\",\"liveChannel\":\"l\"}"));
		s.answers.put("/app/list", ok("[{\"name\":\"a\",\"packageName\":\"p\"}]"));
		s.answers.put("/img/list", ok("[{\"title\":\"t\",\"playType\":1}]"));
		s.answers.put("/user", ok("{\"vip\":true,\"vipTitle\":\"v\",\"goodsList\":[{\"id\":1,\"name\":\"g\"}]}"));
		s.answers.put("/order", ok("\"pay\""));
		// Only resultData is checked, so the "403" errorCode does not stop the parse.
		s.answers.put("/account/check", "{\"resultStatus\":true,\"errorCode\":\"403\",\"resultData\":\"no\"}");
		s.answers.put("/u.json", "{\"liveUrl\":\"x\",\"wxQrCode\":\"q\"}");
		assertEquals("l", HttpUtil.getConfig(app).resultData.liveChannel);
		assertEquals("p", HttpUtil.getRecAppList(app).resultData.get(0).packageName);
		assertEquals(1, HttpUtil.getImgList(app, 2).resultData.get(0).playType);
		// The page number goes out as the query text "2".
		assertEquals("2", s.last("/img/list").getRequestUrl().queryParameter("page"));
		RspUser.User user = HttpUtil.getUser(app).resultData;
		// Gson fills Goods' private id field, which the getter then reads.
		assertTrue(user.vip && user.goodsList.get(0).getId() == 1);
		assertEquals("pay", HttpUtil.order(app, "g").resultData);
		assertEquals("g", s.last("/order").getRequestUrl().queryParameter("goodsName"));
		assertEquals("no", HttpUtil.checkAccount(app, "n", "p").resultData);
		// The password travels in the form body, not in the url.
		assertTrue(s.last("/account/check").getBody().readUtf8().contains("pwd=p"));
		// s.url gives an absolute address on the test server, which getUrlConfig uses as it is.
		assertEquals("q", HttpUtil.getUrlConfig(app, s.url("/u.json")).wxQrCode);

		// "<html>" is not JSON of RspReportConfig's shape, so parse logs the error and returns
		// null.
		s.answers.put("/config", "<html>");
		assertNull(HttpUtil.getConfig(app));
		// Once the server is shut down, both the server-address call and the full-url call give
		// null.
		s.server.shutdown();
		assertNull(HttpUtil.getRecAppList(app));
		assertNull(HttpUtil.getUrlConfig(app, s.url("/u.json")));
	}

	@Test
	public void getEncodesParamsAndSendsGetHeaders() {
		s.answers.put("/get", "body");
		assertEquals("body", http.doGetRequest(s.url("/get"), map("q", "a b*~")));
		RecordedRequest r = s.last("/get");
		// The space becomes %20 and * becomes %2A while ~ stays, which pins the exact query
		// encoding.
		assertEquals("q=a%20b%2A~", r.getRequestUrl().encodedQuery());
		// The secretKey header must be the MD5 of "abc", whose value is checked in
		// supportLibraryRules.
		assertEquals(MD5.getMd5Str("abc"), r.getHeader("secretKey"));
		// With no token saved, the header is left out.
		assertNull(r.getHeader("x-access-token"));
		assertTrue(r.getHeader("User-Agent").startsWith("Mozilla/5.0"));
		// A token saved under PRE_KEY_DEVICE_TOKEN makes later GETs carry it as x-access-token.
		new SPDataUtil(app).saveStringValue(HttpDoRequest.PRE_KEY_DEVICE_TOKEN, "tok");
		http.doGetRequest(s.url("/get"), null);
		assertEquals("tok", s.last("/get").getHeader("x-access-token"));
		// An empty url gives an empty string rather than null or an exception.
		assertEquals("", http.doGetRequest("", null));
	}

	@Test
	public void cachedGetsAnswerFromValidCacheAndFallBackOnFailure() throws Exception {
		String url = s.url("/c");
		s.answers.put("/c", "v1");
		// The boolean asks for a valid cache to be used first, and 60000 is how many ms a cache
		// file stays valid; the first call fetches v1 and caches it.
		assertEquals("v1", http.doGetRequest(url, null, true, 60000));
		s.answers.put("/c", "v2");
		// The cached v1 is under a minute old, so it wins over the server's v2.
		assertEquals("v1", http.doGetRequest(url, null, true, 60000));
		// With false the cache is skipped: v2 is fetched and cached.
		assertEquals("v2", http.doGetRequest(url, null, false, 60000));
		s.answers.remove("/c");
		// With the answer gone the fetch fails, and the cached v2 is returned in its place.
		assertEquals("v2", http.doGetRequest(url, null, false, 60000));

		// A fixed Android ID lets the test check the androidId parameter the OkGo path adds.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		s.answers.put("/o", "o1");
		assertEquals("o1", http.doGetRequestInOkGo(s.url("/o"), map("k", "v"), true, 60000));
		// The OkGo GET adds androidId to the query next to k.
		assertEquals("dev1", s.last("/o").getRequestUrl().queryParameter("androidId"));
		s.answers.put("/o", "o2");
		// The cached o1 is still valid, so the server's o2 is not used.
		assertEquals("o1", http.doGetRequestInOkGo(s.url("/o"), map("k", "v"), true, 60000));
		s.answers.remove("/o");
		// A validity of 0 makes the cache stale, so a fetch is tried; it fails, and the stale o1
		// is returned.
		assertEquals("o1", http.doGetRequestInOkGo(s.url("/o"), map("k", "v"), true, 0));
		// With false and a failed fetch, the OkGo GET gives null rather than the cached o1.
		assertNull(http.doGetRequestInOkGo(s.url("/o"), map("k", "v"), false, 0));
	}

	/**
	 * The timeout makes a stalled request among the six deletes fail the test instead of hanging
	 * it.
	 */
	@Test(timeout = 30000)
	public void deleteAndPutAreTrueOnlyOn200() throws Exception {
		s.answers.put("/d", "x");
		new SPDataUtil(app).saveStringValue(HttpDoRequest.PRE_KEY_DEVICE_TOKEN, "tok");
		for (int i = 0; i < 6; i++) {
			assertTrue(http.doDeleteRequest(s.url("/d"), map("id", "1")));
		}
		// DELETE is the method, and the saved token is sent with it.
		assertEquals("DELETE tok", s.last("/d").getMethod() + " " + s.last("/d").getHeader("x-access-token"));
		// A path with no answer gives a status other than 200, so the result is false.
		assertFalse(http.doDeleteRequest(s.url("/missing"), null));
		assertTrue(http.doPutRequest(s.url("/d"), map("a", "1")));
		RecordedRequest r = s.last("/d");
		// A map body is sent as JSON with a JSON content type.
		assertEquals("PUT {\"a\":\"1\"} application/json", r.getMethod() + " " + r.getBody().readUtf8() + " " + r.getHeader("Content-Type"));
		assertTrue(http.doPutRequest(s.url("/d"), "raw"));
		assertFalse(http.doPutRequest(s.url("/missing"), "raw"));
		// An empty map and an empty string both give false, even though /d answers 200.
		assertFalse(http.doPutRequest(s.url("/d"), new HashMap<>()));
		assertFalse(http.doPutRequest(s.url("/d"), ""));
	}

	/**
	 * Puts the result, content type and body into one string, so a mismatch shows all three at
	 * once.
	 */
	private void sent(String result, String type, String body) {
		RecordedRequest r = s.last("/p");
		assertEquals("ok " + type + " " + body, result + " " + r.getHeader("Content-Type") + " " + r.getBody().readUtf8());
	}

	@Test
	public void postsSendTheirBodyAndTypeAndGiveNullOnFailure() throws Exception {
		String form = "application/x-www-form-urlencoded";
		String u = s.url("/p");
		s.answers.put("/p", "ok");
		sent(http.doPostSoap(u, "<s/>"), "application/soap+xml", "<s/>");
		// doPostXML returns the response entity, read here with EntityUtils.
		sent(EntityUtils.toString(http.doPostXML(u, "<x/>")), "text/xml;charset=UTF-8", "<x/>");
		sent(http.doPostForm(u, map("a", "1")), form, "a=1");
		sent(http.doPostRequest(u, map("a", "1")), form, "a=1");
		// With two maps, the first goes into the query and the second into the form body.
		String posted = http.doPostRequest(u, map("q", "1"), map("b", "2"));
		assertEquals("q=1", s.last("/p").getRequestUrl().encodedQuery());
		sent(posted, form, "b=2");
		// A string after a query map is form-encoded as a whole: the space becomes + and & becomes
		// %26.
		sent(http.doPostRequest(u, map("q", "1"), "x y&z"), form, "x+y%26z");
		// A lone string body is sent as it is, under the form content type.
		sent(http.doPostRequest(u, "raw"), form, "raw");
		sent(http.doPostJsonRequest(u, "[1]"), "application/json", "[1]");
		sent(http.doPostMapInJson(u, map("a", "1")), "application/json", "{\"a\":\"1\"}");
		sent(http.doPostJson(u, new JSONObject("{\"key\":\"value\"}")), "application/json", "{\"key\":\"value\"}");
		ArrayList<org.apache.http.NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("n", "中"));
		// The non-ASCII value is UTF-8 percent-encoded: 中 becomes the three bytes E4 B8 AD.
		sent(http.doPostNameValuePair(u, pairs), form, "n=%E4%B8%AD");
		// Posting the text "null" gives an empty string even though /p answers "ok".
		assertEquals("", http.doPostRequest(u, "null"));
		// After shutdown these three posts give null instead of throwing.
		s.server.shutdown();
		assertNull(http.doPostForm(u, map("a", "1")));
		assertNull(http.doPostNameValuePair(u, pairs));
		assertNull(http.doPostXML(u, "<x/>"));
	}

	@Test
	public void supportLibraryRules() throws Exception {
		// The file is the url's MD5 inside cache/http, and nothing has been written to it yet.
		File file = AndroidCacheUtils.getCacheFile(app, "http://x/y");
		assertFalse(AndroidCacheUtils.isCacheValid(file, 60000));
		// Reading a missing cache file must throw AndroidCacheException.
		try {
			AndroidCacheUtils.getCacheContent(app, file);
			fail();
		} catch (AndroidCacheException expected) {
		}
		// The save creates the http folder with mkdirs before writing.
		FileUtil.saveAsFile("c", file.getPath());
		assertTrue(AndroidCacheUtils.isCacheValid(file, 60000));
		assertEquals("c", AndroidCacheUtils.getCacheContent(app, file));
		// Setting the file's time back 2 minutes, past the 1 minute window, makes the cache
		// invalid.
		file.setLastModified(System.currentTimeMillis() - 120000);
		assertFalse(AndroidCacheUtils.isCacheValid(file, 60000));

		SPDataUtil sp = new SPDataUtil(app);
		ReportConfig config = new ReportConfig();
		config.liveChannel = "l";
		// A ReportConfig survives the trip through Java serialization and Base64.
		sp.saveObjectValue("o", config);
		assertEquals("l", ((ReportConfig) sp.getObjectValue("o")).liveChannel);
		assertNull(sp.getObjectValue("none"));
		// Plain text under a key is not a serialized object, so reading it back gives null.
		sp.saveStringValue("bad", "not an object");
		assertNull(sp.getObjectValue("bad"));

		long now = System.currentTimeMillis();
		// 100 ms of the 300 are already spent, which leaves 200 ms to sleep; the check allows 190
		// to 290 ms for timer error.
		SystemUtil.sleepNsecond(300, now - 100, now);
		long slept = System.currentTimeMillis() - now;
		assertTrue(slept >= 190 && slept < 290);
		now = System.currentTimeMillis();
		// 500 ms spent of 100 leaves -400, so the call returns at once.
		SystemUtil.sleepNsecond(100, 0, 500);
		assertTrue(System.currentTimeMillis() - now < 50);

		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMd5Str("abc"));
		// A string of one space counts as null, while "a" does not.
		assertTrue(NullUtil.isNull((String) null) && NullUtil.isNull(" ") && !NullUtil.isNull("a"));
		assertTrue(NullUtil.isNull(new ArrayList<>()) && !NullUtil.isNull(Collections.singletonList(1)) && NullUtil.isNull(new HashMap<>()));
	}
}
