/*
 * Opens each WebView screen from its "taoke_url" and "detail_name" extras and drives the title bar
 * and the page clients by hand. Back navigation is tested by pushing entries onto the shadow
 * WebView's history. Each screen must step back through that history before it finishes, and the
 * close button appears or works once the page has gone deeper than its first entry. The topic
 * screen must hand non-HTTP schemes to other apps, and must fetch an APK link before starting the
 * installer.
 */
package com.solrara.taoke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import com.haohuojie.taoke.R;
import com.solrara.TestSupport;
import com.solrara.util.AppConstants;

/**
 * The web screens: the title bar's back, close and reload, and the page client's link handling.
 * The WebView loads nothing here, so a test records the pages it follows in its history.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	private static final String TOPIC = "http://api.shop.example/topic/1";
	private static final String ITEM = "http://api.shop.example/item/1";

	private static <T extends Activity> T open(Class<T> screen, String url, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("taoke_url", url);
		// The "detail_name" extra is only put when a name is given, so a null name leaves the
		// screen to its default title.
		return Robolectric.buildActivity(screen, name == null ? intent : intent.putExtra("detail_name", name)).setup().get();
	}

	private static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.wuyou_webview));
	}

	@Test
	public void commonPageReloadsAndGoesBackThroughHistoryBeforeClosing() {
		CommonActivity page = open(CommonActivity.class, TOPIC, "夏日清凉");
		WebView view = page.findViewById(R.id.wuyou_webview);
		ShadowWebView web = web(page);
		assertEquals(TOPIC, web.getLastLoadedUrl());
		assertEquals("夏日清凉", ((TextView) page.findViewById(R.id.wuyou_public_title_textview)).getText().toString());

		page.findViewById(R.id.public_title_right_layout).performClick();
		// The right-hand title button reloads the page once.
		assertEquals(1, web.getReloadInvocations());

		// a plain link is left to the WebView, which keeps it in its history
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, ITEM));
		web.pushEntryToHistory(TOPIC);
		// ITEM is pushed last, so it is the current page and going back lands on TOPIC.
		web.pushEntryToHistory(ITEM);
		View close = page.findViewById(R.id.public_title_left_close_layout);
		assertEquals(View.GONE, close.getVisibility());
		page.findViewById(R.id.public_title_left_layout).performClick();
		assertEquals(TOPIC, view.getUrl());
		assertEquals(View.VISIBLE, close.getVisibility());
		assertFalse(page.isFinishing());
		// Back at the first history entry, there is nothing left to go back to, so back finishes
		// the screen.
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void detailPageHidesAdsInFinishedPagesAndClosesFromAnyDepth() {
		DetailActivity page = open(DetailActivity.class, ITEM, null);
		WebView view = page.findViewById(R.id.wuyou_webview);
		ShadowWebView web = web(page);
		assertEquals(ITEM, web.getLastLoadedUrl());
		assertEquals(page.getString(R.string.detail),
				((TextView) page.findViewById(R.id.wuyou_public_title_textview)).getText().toString());

		// under the "taobao" key the page client skips its own script, leaving the detail screen's
		String appKey = AppConstants.SettingFlags.appKey;
		// The key is static, so it is restored in `finally` even if the call throws, keeping other
		// tests on the original value.
		AppConstants.SettingFlags.appKey = "taobao";
		try {
			web.getWebViewClient().onPageFinished(view, ITEM);
		} finally {
			AppConstants.SettingFlags.appKey = appKey;
		}
		// The detail screen injects its ad-hiding script by loading it as a "javascript:" URL.
		assertEquals("javascript:" + page.hideAdScript, web.getLastLoadedUrl());

		web.pushEntryToHistory(TOPIC);
		web.pushEntryToHistory(ITEM);
		// With two history entries, back steps back instead of finishing, while the close button
		// below finishes at once.
		page.onBackPressed();
		assertFalse(page.isFinishing());
		page.findViewById(R.id.public_title_left_close_layout).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void topicPageHandsAppLinksOnDownloadsApksAndResetsProgress() throws Exception {
		TestSupport.server();
		TopicDetailActivity page = open(TopicDetailActivity.class, TOPIC, "夏日清凉");
		WebView view = page.findViewById(R.id.wuyou_webview);
		WebViewClient client = web(page).getWebViewClient();
		assertEquals("夏日清凉", ((TextView) page.findViewById(R.id.wuyou_public_title_textview)).getText().toString());

		for (String url : new String[] { "mailto:shop@api.shop.example", "tel:10086", "geo:0,0?q=shop" }) {
			// Returning true means the client took the link itself, starting an ACTION_VIEW intent
			// carrying the same URL.
			assertTrue(client.shouldOverrideUrlLoading(view, url));
			Intent app = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, app.getAction());
			assertEquals(url, app.getDataString());
		}

		// the item page's client download link: fetched, then handed to the installer
		assertTrue(client.shouldOverrideUrlLoading(view, "http://api.shop.example/app/taoke.apk"));
		// The download runs off the main thread, so the install intent is awaited rather than
		// expected right away.
		assertTrue(TestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("taoke.apk", apk.getName());
		assertTrue(apk.length() > 0);

		ProgressBar bar = page.findViewById(R.id.wuyou_progressbar);
		web(page).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(100, bar.getProgress());
		// Advancing the main looper's clock by 250 ms runs the delayed step that puts a finished
		// progress bar back to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(0, bar.getProgress());
	}
}
