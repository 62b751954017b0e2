package com.solrara.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.solrara.TestSupport;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.BizException;
import com.solrara.util.HttpEntityUtils;

/** ApiClient against the stand-in server, and the transport's status, retry and proxy rules. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private WuyouApplication app;
	private ApiClient api;
	/** A server of our own for the answers the stand-in never gives; "METHOD /path" of each request. */
	private HttpServer own;
	private String base;
	/**
	 * The server's handler threads append while the test thread reads and clears, hence the
	 * synchronized list.
	 */
	private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (WuyouApplication) RuntimeEnvironment.getApplication();
		api = app.getDataManager();
		// the loopback address the hosts file gives this run
		own = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.shop.example"), 0), 0);
		own.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			hits.add(ex.getRequestMethod() + " " + path);
			String name = path.substring(1);
			// A purely numeric path is the status to answer with, e.g. "/404" gives 404. Anything
			// else, like "/wml" or "/target", gives 200.
			int code = name.matches("\\d+") ? Integer.parseInt(name) : 200;
			byte[] body = ("body" + code).getBytes(StandardCharsets.UTF_8);
			// A 200 is sent gzip-compressed and a 201 deflate-compressed, both carrying "body200"
			// or "body201", so the client must decode both encodings to pass `statusRules`.
			if (code == 200 || code == 201) {
				ByteArrayOutputStream packed = new ByteArrayOutputStream();
				try (DeflaterOutputStream out = code == 200 ? new GZIPOutputStream(packed) : new DeflaterOutputStream(packed)) {
					out.write(body);
				}
				body = packed.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", code == 200 ? "gzip" : "deflate");
			} else if (code == 302) {
				// `base` is only set after `start`, but the handler reads it at request time, so
				// the redirect points back at this same server.
				ex.getResponseHeaders().set("Location", base + "/target");
			}
			// The WAP content type on "/wml" is what `retryRules` expects to trigger a second
			// attempt.
			ex.getResponseHeaders().set("Content-Type", name.equals("wml") ? "text/vnd.wap.wml" : "text/plain");
			// With HttpServer, a length of -1 sends no body. A 302 and any HEAD get headers only.
			boolean empty = code == 302 || ex.getRequestMethod().equals("HEAD");
			ex.sendResponseHeaders(code, empty ? -1 : body.length);
			if (!empty) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
			ex.close();
		});
		own.start();
		base = "http://" + own.getAddress().getAddress().getHostAddress() + ":" + own.getAddress().getPort();
	}

	@After
	public void tearDown() {
		own.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		ApnConfig.setApn(null);
	}

	@Test
	public void statusRules() throws Exception {
		assertEquals("body200", api.get(base + "/200")); // sent gzipped
		assertEquals("body201", api.get(base + "/201")); // sent deflated
		// `get` on a 302 returns the Location value instead of a body, and the target is then
		// probed with a HEAD request.
		assertEquals(base + "/target", api.get(base + "/302"));
		assertTrue(hits.contains("HEAD /target"));
		// Each of these client and server error codes must surface as BizException rather than
		// returning a body.
		for (String code : new String[] { "400", "401", "404", "500" }) {
			try {
				api.get(base + "/" + code);
				fail(code);
			} catch (BizException expected) {
			}
		}
		// a discarded body keeps no pooled connection (32 a route)
		for (int i = 0; i < 33; i++) {
			// 33 is one more than the per-route pool size named above, so the loop only finishes
			// if each call gives back its connection.
			api.executeDiscardingBody(api.createGet(base + "/200"));
		}
	}

	@Test
	public void retryRules() throws Exception {
		// with com.has-retry, a 502, a 307 or a WAP page gets one more attempt; a 200 gets none
		assertEquals(2, attempts("/502", true));
		assertEquals(2, attempts("/307", true));
		assertEquals(2, attempts("/wml", true));
		assertEquals(1, attempts("/200", true));
		// Without the "com.has-retry" parameter even a 502 gets a single attempt.
		assertEquals(1, attempts("/502", false));
		// a refused connection is retried, then thrown
		int closed;
		// Binding and closing a socket yields a port on the same loopback address that nothing
		// listens on.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("api.shop.example"))) {
			closed = s.getLocalPort();
		}
		HttpGet get = retryable("http://api.shop.example:" + closed + "/x");
		long start = System.currentTimeMillis();
		try {
			RetryingRequester.executeWithRetry(HttpClientFactory.create(), get, true);
			fail("no exception");
		} catch (IOException expected) {
			// At least 200 ms must pass across the attempts, and the failed request is left
			// aborted.
			assertTrue(System.currentTimeMillis() - start >= 200);
			assertTrue(get.isAborted());
		}
	}

	@Test
	public void apnTypesDecideTheProxy() throws Exception {
		// The system proxy properties point at the local server, and `proxy` is the HttpHost the
		// WAP APNs are expected to install.
		System.setProperty("http.proxyHost", own.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(own.getAddress().getPort()));
		HttpHost proxy = new HttpHost(own.getAddress().getAddress().getHostAddress(), own.getAddress().getPort());
		// The APN match ignores case, since "CMWAP" passes as well as the lowercase names.
		for (String apn : new String[] { "CMWAP", "uniwap", "ctwap", "3gwap" }) {
			ApnConfig.setApn(apn);
			assertEquals(apn, proxy, proxyOf(new HttpGet(base)));
		}
		// The proxy is first set under cmwap, then `proxyOf` runs again under a non-WAP, empty or
		// null APN. This shows `applyProxy` removes a proxy left on a reused request.
		for (String apn : new String[] { "cmnet", "", null }) {
			ApnConfig.setApn("cmwap");
			HttpGet get = new HttpGet(base);
			RetryingRequester.applyProxy(get);
			ApnConfig.setApn(apn);
			assertNull(apn, proxyOf(get));
		}
		// the proxy carries the request: a host that resolves nowhere reaches our server
		ApnConfig.setApn("cmwap");
		// The ".invalid" top-level domain never resolves, so a response can only come through the
		// proxy. The local server then logs the request under its path "/proxied".
		HttpResponse response = (HttpResponse) RetryingRequester.executeWithRetry(HttpClientFactory.create(),
				new HttpGet("http://nowhere.invalid/proxied"), false)[0];
		assertEquals("body200", HttpEntityUtils.readUtf8String(response.getEntity()));
		assertTrue(hits.contains("GET /proxied"));

		// the request headers set the APN the app learns from the active network
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(mobile).setExtraInfo("uniwap");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		ApnConfig.setApn(null);
		HttpGet get = new HttpGet(base);
		HttpClientFactory.addRequestHeaders(app, get);
		assertEquals("uniwap", get.getFirstHeader("apn").getValue());
		assertEquals(proxy, proxyOf(get));
	}

	/**
	 * Counts GETs of one path in a single `executeWithRetry` call. Consuming the entity releases
	 * the connection before the next call reuses the client.
	 */
	private int attempts(String path, boolean retryable) throws Exception {
		hits.clear();
		HttpGet get = retryable ? retryable(base + path) : new HttpGet(base + path);
		DefaultHttpClient client = HttpClientFactory.create();
		HttpResponse response = (HttpResponse) RetryingRequester.executeWithRetry(client, get, true)[0];
		EntityUtils.consume(response.getEntity());
		return Collections.frequency(hits, "GET " + path);
	}

	/**
	 * Marks a request as retryable through the "com.has-retry" parameter that RetryingRequester
	 * reads.
	 */
	private static HttpGet retryable(String url) {
		HttpGet get = new HttpGet(url);
		get.getParams().setBooleanParameter("com.has-retry", true);
		return get;
	}

	/**
	 * Runs `applyProxy` and returns whatever proxy it left on the request's route parameters, or
	 * null if none.
	 */
	private static Object proxyOf(HttpGet get) {
		RetryingRequester.applyProxy(get);
		return get.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
}
