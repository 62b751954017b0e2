/*
 * Drives the main ControllActivity under Robolectric through its Discover ("guang") and
 * personal-centre ("center") tabs. For each tapped tile or row it checks which activity starts and
 * with what extras. setUp writes the audience preference and only then builds the activity, so
 * every test begins on the tab host. open switches tabs by tag and waits, click taps a view and
 * returns the next started intent, and find searches the view tree for an exact text. The tests
 * chain these helpers, then build the started activity from its intent to inspect its title and
 * loaded URL.
 */
package com.solrara.taoke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.haohuojie.taoke.R;
import com.solrara.TestSupport;
import com.solrara.application.CommonApplication;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.CopyrightActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.util.CacheUtils;
import com.solrara.util.PrefsUtils;

/** The main screen's Discover and personal-centre tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/**
	 * Built afresh for each test in setUp, so state left by one test's taps does not carry into
	 * the next.
	 */
	private ControllActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// an audience is chosen, so the first-start picker stays away
		PrefsUtils.putString(RuntimeEnvironment.getApplication(), "select_sextype", "1");
		// setup() takes the activity through create, start and resume, which is why the preference
		// has to be written on the line above first.
		main = Robolectric.buildActivity(ControllActivity.class).setup().get();
	}

	/**
	 * Switches tab by its tag, then waits on a condition that is never true, so waitFor always
	 * runs out its 200 limit and gives the new tab's content time to appear.
	 */
	private void open(String tag) {
		((TabHost) main.findViewById(R.id.wuyou_tab_host)).setCurrentTabByTag(tag);
		TestSupport.waitFor(() -> false, 200);
	}

	/** Clicks the view and returns the activity that started, if any. */
	private static Intent click(Activity a, View v) {
		// performClick returns true only when the view has a click listener, so this fails at once
		// on a view that is not wired.
		assertTrue(v.performClick());
		TestSupport.waitFor(() -> false, 50);
		// Null when the click started nothing, which the cache-clearing check relies on.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void discoverGridComesFromTheServerAndOpensACategorysGoods() {
		open("guang");
		View grid = main.findViewById(R.id.wuyou_guangtag_listview);
		// The grid fills from the server asynchronously, so this waits for a few names first; the
		// next line then pins the whole list and its order.
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(grid).containsAll(Arrays.asList("女装", "数码", "美食")), 10000));
		assertEquals(Arrays.asList("女装", "男装", "母婴", "数码", "美食"), TestSupport.texts(grid));

		View tile = find(grid, "数码");
		// The TextView itself carries no click handling; climbing parents until one is tagged with
		// R.id.realPos reaches the grid's item view, which is the view that gets clicked.
		while (tile.getTag(R.id.realPos) == null) {
			tile = (View) tile.getParent();
		}
		Intent next = click(main, tile);
		assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
		// The chosen category's name and its server-given info URL travel as extras to the goods
		// list.
		assertEquals("数码", next.getStringExtra("cate_dir"));
		assertEquals("http://api.shop.example/category/info?c_id=4", next.getStringExtra("target_url"));
	}

	/**
	 * Depth-first, parent before children, returning the first TextView whose whole text equals
	 * the given text, or null when none matches.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void personalCentreRowsOpenTheirPages() throws Exception {
		open("center");
		String[][] pages = {
				{ "查订单", "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4" },
				{ "购物车", "http://h5.m.taobao.com/awp/base/cart.htm" },
				{ "收藏夹", "http://h5.m.taobao.com/fav/index.htm" } };
		for (String[] page : pages) {
			// Each row is found by its label inside R.id.ManagerMain and tapped. The
			// CommonActivity built from the resulting intent must show that label as its title and
			// load the row's page.
			Intent next = click(main, find(main.findViewById(R.id.ManagerMain), page[0]));
			assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
			CommonActivity web = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
			assertEquals(page[0], ((TextView) web.findViewById(R.id.wuyou_public_title_textview)).getText().toString());
			assertEquals(page[1], shadowOf((WebView) web.findViewById(R.id.wuyou_webview)).getLastLoadedUrl());
		}

		// The rating row opens the app's store listing through ACTION_VIEW rather than a page
		// inside the app.
		Intent rate = click(main, main.findViewById(R.id.wuyou_personcenter_logistics_layout));
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.haohuojie.taoke", rate.getDataString());

		// clearing the cache empties the object and image caches, and leaves the web resources
		File objects = new File(main.getCacheDir(), "objcache");
		File images = new File(main.getCacheDir(), "imgcache");
		File web = new File(CommonApplication.dataDir + "/wbcache/kept.css");
		// writeCache puts an entry under objcache, so both folders exist and hold one file each
		// before the tap; list() on a missing folder gives null, so the count below also requires
		// both to still exist.
		CacheUtils.writeCache("x", main, "cached");
		images.mkdirs();
		web.getParentFile().mkdirs();
		for (File f : new File[] { new File(images, "cache_x"), web }) {
			Files.write(f.toPath(), new byte[] { 1 });
		}
		// Clearing the cache starts no activity; the toast is its only visible answer.
		assertNull(click(main, main.findViewById(R.id.more_main_item_cache)));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, objects.list().length + images.list().length);
		assertTrue(web.exists());
	}

	@Test
	public void aboutOpensCopyrightWhoseMailAndWeiboButtonsStartTheirIntents() {
		open("center");
		Intent about = click(main, main.findViewById(R.id.more_main_item_about));
		assertEquals(CopyrightActivity.class.getName(), about.getComponent().getClassName());
		CopyrightActivity copyright = Robolectric.buildActivity(CopyrightActivity.class, about).setup().get();
		assertEquals("关于", ((TextView) copyright.findViewById(R.id.wuyou_public_title_textview)).getText().toString());

		Intent mail = click(copyright, copyright.findViewById(R.id.more_copyright_emali_btn));
		// The mail button uses ACTION_SENDTO with a mailto URI, while the other button uses
		// ACTION_VIEW on a web address.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:contact@mail.example", mail.getDataString());
		Intent weibo = click(copyright, copyright.findViewById(R.id.more_copyright_weibo_btn));
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals("http://weibo.com/example_account", weibo.getDataString());
	}
}
