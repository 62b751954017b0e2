package com.solrara.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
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
import com.solrara.bean.Category;
import com.solrara.bean.ItemDetail;
import com.solrara.bean.ItemList;
import com.solrara.bean.KeyValue;
import com.solrara.bean.PageData;
import com.solrara.parser.CategoryParser;
import com.solrara.parser.GoodsListParser;
import com.solrara.parser.GoodsRecommendParser;
import com.solrara.parser.KeywordPairParser;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.AppConstants;
import com.solrara.util.BizException;
import com.solrara.util.HttpEntityUtils;
import com.solrara.util.PrefsUtils;

/** ApiClient against the stand-in server, and the transport's status, retry and proxy rules. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private WuyouApplication app;
	private ApiClient api;
	/** A server of our own for the answers the stand-in never gives; "METHOD /path" of each request. */
	private HttpServer own;
	private String base;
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
			int code = name.matches("\\d+") ? Integer.parseInt(name) : 200;
			byte[] body = ("body" + code).getBytes(StandardCharsets.UTF_8);
			if (code == 200) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(body);
				}
				body = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			} else if (code == 302) {
				ex.getResponseHeaders().set("Location", base + "/target");
			}
			ex.getResponseHeaders().set("Content-Type", name.equals("wml") ? "text/vnd.wap.wml" : "text/plain");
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
	public void eachDataCallParsesIntoItsBeans() throws Exception {
		String host = AppConstants.ApiUrls.apiHost;
		// the home list for the default audience "1": categories 1, 4 and 5, 30 goods
		PageData first = GoodsListParser.parse(api.requestGoods("4", "1", host + "recommond/info"));
		assertEquals(4, first.getItems().size());
		ItemDetail goods = first.getItems().get(0);
		assertEquals(Arrays.asList("夏季 雪纺 连衣裙", host + "item/1", "15.8", "23.7", host + "img/g1.png", "nvzhuang"),
				Arrays.asList(goods.getCover(), goods.getTitle(), goods.getPublisher(), goods.getIsbn(), goods.getAuthor(), goods.getStatus()));
		assertEquals("每日20件", first.getCategories().get(0).getTitle());
		assertEquals(4, first.getCategories().size());
		assertEquals("分类", first.getProducts().get(3).getType());
		assertEquals(8, first.getPageIndex());
		PageData second = GoodsListParser.parse(ClientHolder.getInstance(app).requestGoods("4", "2", host + "recommond/info"));
		assertNull(second.getCategories());
		assertEquals(4, second.getItems().size());
		assertNotEquals(goods.getTitle(), second.getItems().get(0).getTitle());

		List<String> names = new ArrayList<String>();
		for (Category c : CategoryParser.parse(api.get(host + "category/list?userTag=2")).getItems()) {
			names.add(c.getName() + "/" + c.getIconUrl());
		}
		assertEquals(Arrays.asList("男装/2", "数码/4", "美食/5"), names);

		Map<?, ?> info = GoodsRecommendParser.parse(api.fetchInfo(true, "", ""));
		assertEquals(Boolean.FALSE, info.get("isshowflag"));
		assertEquals(Boolean.TRUE, info.get("detailpricetoast"));
		List<String> topics = new ArrayList<String>();
		for (Object o : (List<?>) info.get("goodlist")) {
			topics.add(((ItemDetail) o).getCover());
		}
		assertEquals(Arrays.asList("夏日清凉", "宝宝好物", "冰丝 休闲裤"), topics);

		ItemList<KeyValue> words = new KeywordPairParser().parse(api.suggest("连衣"));
		assertEquals("连衣裙", words.get(0).getKey());
		assertEquals("3", words.get(0).getValue());

		HttpResponse image = api.getResponse(host + "img/g1.png");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/img/g1.png")), EntityUtils.toByteArray(image.getEntity()));
	}

	@Test
	public void usertagHeaderFollowsTheChosenSexType() throws Exception {
		// the stand-in's home list holds the categories whose audience is the usertag header
		assertEquals("[meishi, nvzhuang, shuma]", homeCategories());
		PrefsUtils.putString(app, "select_sextype", "2");
		assertEquals("[meishi, nanzhuang, shuma]", homeCategories());
		PrefsUtils.putString(app, "select_sextype", "3");
		assertEquals("[meishi, muying, nvzhuang, shuma]", homeCategories());
	}

	@Test
	public void statusRules() throws Exception {
		assertEquals("body200", api.get(base + "/200")); // sent gzipped
		assertEquals("body201", api.get(base + "/201"));
		assertEquals(base + "/target", api.get(base + "/302"));
		assertTrue(hits.contains("HEAD /target"));
		try {
			api.get(base + "/400");
			fail("400");
		} catch (BizException e) {
			assertEquals("body400", e.getBody());
		}
		for (String code : new String[] { "401", "404", "500" }) {
			try {
				api.get(base + "/" + code);
				fail(code);
			} catch (BizException e) {
				assertNull(e.getBody());
			}
		}
	}

	@Test
	public void retryRules() throws Exception {
		// with com.has-retry, a 502, a 307 or a WAP page gets one more attempt; a 200 gets none
		assertEquals(2, attempts("/502", true));
		assertEquals(2, attempts("/307", true));
		assertEquals(2, attempts("/wml", true));
		assertEquals(1, attempts("/200", true));
		assertEquals(1, attempts("/502", false));
		// a refused connection is retried, then thrown
		int closed;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("api.shop.example"))) {
			closed = s.getLocalPort();
		}
		HttpGet get = retryable("http://api.shop.example:" + closed + "/x");
		long start = System.currentTimeMillis();
		try {
			RetryingRequester.executeWithRetry(HttpClientFactory.create(), get, true);
			fail("no exception");
		} catch (IOException expected) {
			assertTrue(System.currentTimeMillis() - start >= 200);
			assertTrue(get.isAborted());
		}
	}

	@Test
	public void apnTypesDecideTheProxy() throws Exception {
		System.setProperty("http.proxyHost", own.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(own.getAddress().getPort()));
		HttpHost proxy = new HttpHost(own.getAddress().getAddress().getHostAddress(), own.getAddress().getPort());
		for (String apn : new String[] { "CMWAP", "uniwap", "ctwap", "3gwap" }) {
			ApnConfig.setApn(apn);
			assertEquals(apn, proxy, proxyOf(new HttpGet(base)));
		}
		for (String apn : new String[] { "cmnet", "", null }) {
			ApnConfig.setApn("cmwap");
			HttpGet get = new HttpGet(base);
			RetryingRequester.applyProxy(get);
			ApnConfig.setApn(apn);
			assertNull(apn, proxyOf(get));
		}
		// the proxy carries the request: a host that resolves nowhere reaches our server
		ApnConfig.setApn("cmwap");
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

	private String homeCategories() throws Exception {
		TreeSet<String> names = new TreeSet<String>();
		for (ItemDetail goods : GoodsListParser.parse(api.requestGoods("100", "1", AppConstants.ApiUrls.apiHost + "recommond/info")).getItems()) {
			names.add(goods.getStatus());
		}
		return names.toString();
	}

	private int attempts(String path, boolean retryable) throws Exception {
		hits.clear();
		HttpGet get = retryable ? retryable(base + path) : new HttpGet(base + path);
		DefaultHttpClient client = HttpClientFactory.create();
		HttpResponse response = (HttpResponse) RetryingRequester.executeWithRetry(client, get, true)[0];
		EntityUtils.consume(response.getEntity());
		return Collections.frequency(hits, "GET " + path);
	}

	private static HttpGet retryable(String url) {
		HttpGet get = new HttpGet(url);
		get.getParams().setBooleanParameter("com.has-retry", true);
		return get;
	}

	private static Object proxyOf(HttpGet get) {
		RetryingRequester.applyProxy(get);
		return get.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
}
