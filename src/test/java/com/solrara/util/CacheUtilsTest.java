/*
 * Exercises the web-resource cache that LocalFileContentProvider serves from dataDir/wbcache, and
 * CacheUtils' expiry of object-cache entries. openFileKeepsOrDownloadsByVersion installs the
 * bundled files and loads their versions into WuyouApplication's static map. It then opens files
 * through the content resolver with a version query, and checks from file contents and the map
 * which files were kept, fetched at once or refreshed later. The helpers read files straight from
 * disk or from the server by URL, so each check can tell the bundled, cached and server copies
 * apart.
 */
package com.solrara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrara.TestSupport;
import com.solrara.application.CommonApplication;
import com.solrara.base.LocalFileContentProvider;
import com.solrara.bean.Credential;
import com.solrara.launch.CacheInstaller;
import com.solrara.parser.LocalCacheParser;
import com.solrara.taoke.application.WuyouApplication;

/** The web-resource cache behind LocalFileContentProvider, and the object cache's update times. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {
	/**
	 * Remote addresses as the version map keys them; LOCAL is the same folder behind the
	 * provider's authority, with the scheme dropped.
	 */
	private static final String STYLE = "http://api.shop.example/web/style.css";
	private static final String APP_JS = "http://api.shop.example/web/app.js";
	private static final String LOCAL = "content://com.haohuojie.taoke.localfile/api.shop.example/web/";

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// the shared version map is static and outlives the previous test's application
		WuyouApplication.setCacheMap(null);
	}

	@Test
	public void openFileKeepsOrDownloadsByVersion() throws Exception {
		// what LaunchTask does first: the bundled files at version 1.0
		CacheInstaller.unzipResourceFile(app);
		// The steps must run in this order, because the map describes the files the unzip has just
		// written.
		WuyouApplication.setCacheMap(LocalCacheParser.loadFirstRms(app));
		String bundledStyle = read(cached("style.css"));
		// The bundled and server copies differ, so every later comparison shows which one was
		// served.
		assertNotEquals(serverBody("style.css"), bundledStyle);

		// the same version written otherwise: kept
		assertEquals(bundledStyle, open("style.css?v=1"));
		// a new major version: fetched before the file is served
		assertEquals(serverBody("app.js"), open("app.js?v=2.0"));
		// The fetch also raises the version kept in the map, here from 1.0 to 2.0.
		assertEquals("2.0", token(APP_JS));
		// an older version than the cached one: kept
		Files.write(cached("app.js").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		assertEquals("kept", open("app.js?v=1.1"));
		// Opening an older app.js leaves the other entry alone: style.css is still at 1.0 with its
		// bundled content.
		assertEquals("1.0", token(STYLE));
		assertEquals(bundledStyle, read(cached("style.css")));
		// a new minor version: served as cached now, refreshed in the background
		open("style.css?v=1.1");
		// The refresh lands later, so the test polls the map until style.css reads 1.1. It then
		// checks that the new body reached disk while app.js kept its marker text.
		assertTrue(TestSupport.waitFor(() -> "1.1".equals(token(STYLE)), 10000));
		assertEquals(serverBody("style.css"), read(cached("style.css")));
		assertEquals("kept", read(cached("app.js")));
		// a missing file is fetched before it is served
		assertTrue(cached("style.css").delete());
		assertEquals(serverBody("style.css"), open("style.css?v=1.1"));

		// the cached name: no scheme, trailing slash or query; slashes become dots
		assertEquals(cached("app.js"), LocalFileContentProvider.cacheResource(app, "https://api.shop.example/web/app.js/?v=2.0", false));
		try {
			// A path of .. must not reach a file outside the cache; the provider answers with
			// FileNotFoundException.
			app.getContentResolver().openFileDescriptor(Uri.parse("content://com.haohuojie.taoke.localfile/.."), "r");
			fail("served a file named ..");
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void objectCacheExpiry() throws Exception {
		// nanoTime gives a key that no earlier test has recorded.
		String key = "goodsstruct" + System.nanoTime();
		// A key with no recorded update time counts as expired.
		assertTrue(CacheUtils.isCacheExpired(key));
		AppConstants.UpdateTimeCache.lastUpdateTimes.put(key, System.currentTimeMillis());
		assertFalse(CacheUtils.isCacheExpired(key));
		// One second past CACHE_LIFETIME counts as expired; a minute short of it, two lines below,
		// is still fresh.
		AppConstants.updateTimeCache.lastUpdateTimes.put(key, System.currentTimeMillis() - CacheUtils.CACHE_LIFETIME - 1000);
		assertTrue(CacheUtils.isCacheExpired(key));
		UpdateTimeCache.lastUpdateTimes.put(key, System.currentTimeMillis() - CacheUtils.CACHE_LIFETIME + 60000);
		assertFalse(CacheUtils.isCacheExpired(key));
	}

	private String open(String name) throws Exception {
		// the version query stands inside the path, encoded, as the pages write it
		ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(Uri.parse(LOCAL + name.replace("?", "%3F").replace("=", "%3D")), "r");
		return new String(readAll(new ParcelFileDescriptor.AutoCloseInputStream(pfd)), StandardCharsets.UTF_8);
	}

	private static File cached(String name) {
		// The host and path are joined by dots under dataDir/wbcache, so web/style.css on the host
		// becomes host.web.style.css.
		return new File(CommonApplication.dataDir + "/wbcache/api.shop.example.web." + name);
	}

	private static String token(String url) {
		// Null when the map has no entry for the URL.
		Credential c = WuyouApplication.getCacheMap().get(url);
		return c == null ? null : c.getVersion();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String serverBody(String file) throws Exception {
		// Reads the server's copy directly, bypassing the provider and its cache.
		return new String(readAll(new URL("http://api.shop.example/web/" + file).openStream()), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try (InputStream i = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read gives -1 at the end of the stream, which ends the loop. The try-with-resources
			// closes the stream, and for an AutoCloseInputStream that closes the descriptor too.
			for (int n; (n = i.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
