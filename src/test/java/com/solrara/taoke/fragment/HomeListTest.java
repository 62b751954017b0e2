/*
 * Drives the home goods list of ControllActivity and a category list in GoodsListActivity under
 * Robolectric against the local ApiServer. Each check compares what the list lays out with what
 * the server returns when the same URL is fetched directly over HTTP. setUp readies the server and
 * resets app state through prepareApp, and restartServer undoes any delay or stop a test left
 * behind. Time moves only through TestSupport.waitFor pauses and the paused main looper, so the
 * tests pause after taps, drags and server changes. Private state such as prefetchedList, loading
 * and the PagerIndicator's count and position is read by reflection.
 */
package com.solrara.taoke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.haohuojie.taoke.R;
import com.solrara.TestSupport;
import com.solrara.http.ClientHolder;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.view.PagerIndicator;
import com.solrara.util.CacheUtils;
import com.solrara.util.PrefsUtils;

import stub.server.ApiServer;

/** The home tab's GoodsListFragment and a category's GoodsListActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h960dp")
public class HomeListTest {

	/**
	 * Base of every server path in both test classes; HomeScreenTest imports it, and expected jump
	 * targets are built by appending paths to it.
	 */
	static final String API = "http://api.shop.example/";

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		prepareApp();
	}

	@After
	public void restartServer() throws Exception {
		// Tests set a delay or stop the server mid-run, so the delay is cleared and the server
		// restarted before the next test, which would otherwise start against a dead or slow
		// server.
		ApiServer.delay = 0;
		ApiServer.ensureRunning();
	}

	/**
	 * Touch mode as under a finger, a chosen audience, and a fresh ApiClient so its headers read
	 * this test's preferences.
	 */
	public static Application prepareApp() throws Exception {
		// Robolectric does not start in touch mode, so it is switched on here before any activity
		// is built.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Application app = RuntimeEnvironment.getApplication();
		// The stored audience is "1", the same usertag serverGoods(url) sends, so the expected
		// goods and the app's goods come from the same audience.
		PrefsUtils.putString(app, "select_sextype", "1");
		// The static client is nulled so the next ClientHolder use builds a new one; a client kept
		// from an earlier test would still carry that test's headers.
		Field client = ClientHolder.class.getDeclaredField("instance");
		client.setAccessible(true);
		client.set(null, null);
		return app;
	}

	/** ControllActivity from its intent, once its home list shows goods. */
	static ControllActivity startHome() {
		Application app = RuntimeEnvironment.getApplication();
		ControllActivity a = Robolectric.buildActivity(ControllActivity.class, new Intent(app, ControllActivity.class))
				.setup().get();
		// homeFragment is a static set by the activity; shownTitles tolerates a null list view, so
		// polling may begin before the fragment has laid out anything.
		assertTrue(TestSupport.waitFor(() -> !shownTitles(ControllActivity.homeFragment.goodsListView).isEmpty(), 10000));
		return a;
	}

	static GoodsListFragment startList(String targetUrl) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
				.putExtra("target_url", targetUrl).putExtra("cate_dir", "女装").putExtra("list_fragment_source", 5);
		FragmentActivity a = Robolectric.buildActivity(GoodsListActivity.class, i).setup().get();
		// A condition that never holds turns waitFor into a plain 300 ms pause in which the looper
		// runs; its false result is ignored. The same idiom recurs below.
		TestSupport.waitFor(() -> false, 300);
		// The fragment is returned without waiting for goods, so each caller waits for the state
		// it needs.
		return (GoodsListFragment) a.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
	}

	/** Titles of the goods cells laid out in the list, top to bottom. */
	static List<String> shownTitles(View root) {
		return root == null ? new ArrayList<String>() : TestSupport.shown(root, R.id.goods_title_textview);
	}

	static int rows(ListView list) {
		// Counts the wrapped adapter's rows, which leaves out header and footer views; each row
		// holds two goods, so a page of 20 goods gives 10 rows and 15 goods give 8.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The goods of one page as the server gives them to audience 1. */
	static JsonArray serverGoods(String url) throws Exception {
		return serverGoods(url, "1");
	}

	/** The goods of one page as the server gives them to this audience. */
	public static JsonArray serverGoods(String url, String usertag) throws Exception {
		// The query joins with "&" when the URL already has one, so "recommond/info?sort=default"
		// becomes "...?sort=default&page=1&page_size=20"; 20 goods make the 10 rows the tests
		// expect.
		HttpURLConnection c = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + "page=1&page_size=20")
				.openConnection();
		c.setRequestProperty("usertag", usertag);
		try (Reader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			// The answer must be an object whose "result" holds a "goods" array; any other shape
			// throws here and fails the test.
			return JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("goods");
		}
	}

	public static List<String> titles(JsonArray goods, int n) {
		List<String> out = new ArrayList<String>();
		for (JsonElement g : goods) {
			// Only the first n titles are kept in server order; a shorter array yields fewer than
			// n, and the loop still runs to the end without adding more.
			if (out.size() < n) {
				out.add(g.getAsJsonObject().get("title").getAsString());
			}
		}
		return out;
	}

	/** A finger moving from fromY to toY over view, slowly enough not to fling. */
	static void drag(View view, int fromY, int toY) {
		// All events share one down time; x stays at 200 and only y moves.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 50 ms apart at evenly spaced heights: from 800 to 100 each step is 70 px,
			// about 700 px per second, with the last move landing on toY.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 200, fromY + (toY - fromY) * i / 10, 0));
		}
		// The up comes 1000 ms after the down, 500 ms after the last move, so the release carries
		// little velocity.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, toY, 0));
		// A 200 ms pause lets the scroll settle and the list's scroll callbacks run before the
		// caller checks anything.
		TestSupport.waitFor(() -> false, 200);
	}

	/** Scrolls until the list rests on its last row and the end-of-list handling has run. */
	static void scrollToEnd(ListView list) {
		// At most 20 drags while the last laid-out position is short of getCount() - 1, a count
		// that includes headers and the footer.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, 800, 100);
		}
		// One more drag while already resting at the end, so the end-of-list handling runs with
		// the last row in view.
		drag(list, 800, 100);
	}

	@Test
	public void homeListShowsServerContentAndPagesFromThePrefetchUntilTotalPage() throws Exception {
		// Fetched before the activity starts so the expected order comes straight from the server.
		JsonArray page1 = serverGoods(API + "recommond/info?sort=default");
		startHome();
		GoodsListFragment home = ControllActivity.homeFragment;
		ListView list = home.goodsListView;
		assertEquals(titles(page1, 4), shownTitles(list).subList(0, 4));
		// five banner pages, a dot each, and five icon tiles
		Field dots = PagerIndicator.class.getDeclaredField("count");
		dots.setAccessible(true);
		// The indicator's private count is compared with the five banner pages.
		assertEquals(5, dots.get(list.findViewById(R.id.pagerIndicate1)));
		// as the banner turns by itself, the lit dot follows the banner shown: 1, 2, 3
		ViewPager banner = (ViewPager) list.findViewById(R.id.view_pager);
		Field lit = PagerIndicator.class.getDeclaredField("position");
		lit.setAccessible(true);
		for (int turn = 1; turn <= 3; turn++) {
			int page = banner.getCurrentItem();
			// Polls in 100 ms steps, up to about 4 s, until the pager leaves the page it was on.
			for (int i = 0; i < 40 && banner.getCurrentItem() == page; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			// the frame that draws the turn's finished scroll
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			// Applies the scroller's finished position to the pager before its current item and
			// the indicator are read.
			banner.computeScroll();
			assertEquals(page + 1, banner.getCurrentItem());
			// The indicator stores its position as a float, so turn 2 expects 2.0f.
			assertEquals((float) turn, lit.get(list.findViewById(R.id.pagerIndicate1)));
		}
		assertEquals(5, countTiles(home.categoryView));
		// Ten rows are the twenty goods of page 1.
		assertEquals(10, rows(list));

		// page 2 comes from the prefetch, so it shows with the server down
		Field prefetched = GoodsListFragment.class.getDeclaredField("prefetchedList");
		prefetched.setAccessible(true);
		// Waits until page 2 is held in prefetchedList; stopping the server earlier would leave
		// the next page to a request that fails.
		assertTrue(TestSupport.waitFor(() -> get(prefetched, home) != null, 5000));
		ApiServer.stop();
		scrollToEnd(list);
		// Page 2 adds five rows to the ten of page 1.
		assertTrue(TestSupport.waitFor(() -> rows(list) == 15, 3000));
		ApiServer.ensureRunning();

		// total_page is 2: the end of page 2 tells there is nothing more and drops the footer
		scrollToEnd(list);
		assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getFooterViewsCount());
		// The row count stays at 15 after the last page, with no further rows appended.
		assertEquals(15, rows(list));

		// back to top
		assertEquals(View.VISIBLE, home.toTopButton.getVisibility());
		home.toTopButton.performClick();
		TestSupport.waitFor(() -> false, 200);
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(View.GONE, home.toTopButton.getVisibility());

		// pull to refresh: a short pull does nothing, a pull past the header's height reloads page 1
		View pull = home.getView().findViewById(R.id.goods_listview);
		// An 80 px pull is too short to trigger a refresh, so the rows stay at 15.
		drag(pull, 100, 180);
		assertEquals(15, rows(list));
		// A 500 ms server delay keeps the refresh running for a while before its answer replaces
		// the list.
		ApiServer.delay = 500;
		drag(pull, 100, 400);
		// Ten rows again means page 1 replaced the fifteen rows rather than being added to them.
		assertTrue(TestSupport.waitFor(() -> rows(list) == 10, 5000));
		assertFalse(((com.solrara.taoke.view.PullToRefreshListView) pull).isRefreshing());
		// the new list pages again: the footer is back, and offers a retry when the next page fails
		assertEquals(1, list.getFooterViewsCount());
		// With the server down the next page's request fails and the footer's retry view appears.
		ApiServer.stop();
		View retry = home.footerView.findViewById(R.id.wuyou_listview_loading_retry);
		assertTrue(TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE, 5000));
		ApiServer.delay = 0;
		ApiServer.ensureRunning();
		// This pull runs with the server back and reloads page 1, whose next page is then
		// prefetched.
		drag(pull, 100, 400);

		// with page 2 parked, a pull shows page 1 even when its load runs before onRefresh returns
		assertTrue(TestSupport.waitFor(() -> get(prefetched, home) != null, 5000));
		// AsyncTasks now run on the calling thread, so the whole reload finishes inside the drag,
		// before onRefresh returns; the rows are then checked with no wait.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		drag(pull, 100, 400);
		assertEquals(10, rows(list));
		assertEquals(titles(page1, 4), shownTitles(list).subList(0, 4));
	}

	@Test
	public void firstPageIsCachedAndShownBeforeTheNetworkAnswers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String> expected = titles(serverGoods(API + "recommond/info?sort=default"), 4);
		startHome();
		// The cache key is the URL-encoded "goodsstruct" prefix followed by the list URL.
		String key = URLEncoder.encode("goodsstruct" + API + "recommond/info?sort=default");
		assertTrue(TestSupport.waitFor(() -> CacheUtils.readCache(app, key) != null, 5000));

		ApiServer.stop();
		// The second activity starts with the server down, so any goods it lays out came from the
		// cache.
		Robolectric.buildActivity(ControllActivity.class, new Intent(app, ControllActivity.class)).setup();
		GoodsListFragment home = ControllActivity.homeFragment;
		assertTrue(TestSupport.waitFor(() -> shownTitles(home.goodsListView).size() >= 4, 3000));
		assertEquals(expected, shownTitles(home.goodsListView).subList(0, 4));
		// the reload behind the cached page fails with the server down
		assertTrue(TestSupport.waitFor(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(expected, shownTitles(home.goodsListView).subList(0, 4));
	}

	@Test
	public void errorViewWhenTheServerIsDownRetryLoadsAndAnEmptyListShowsTheEmptyView() throws Exception {
		// Stopped before the activity is built so its very first load fails.
		ApiServer.stop();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(ControllActivity.class, new Intent(app, ControllActivity.class)).setup();
		GoodsListFragment home = ControllActivity.homeFragment;
		View error = home.getView().findViewById(R.id.wuyou_list_error_prompt);
		assertTrue(TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
		assertTrue(TestSupport.texts(error).contains("加载失败，点击重试"));

		ApiServer.ensureRunning();
		// Tapping the error prompt retries the load.
		error.performClick();
		assertTrue(TestSupport.waitFor(() -> shownTitles(home.goodsListView).size() >= 4, 5000));
		assertEquals(View.GONE, error.getVisibility());

		// an unknown position answers an empty list
		GoodsListFragment empty = startList(API + "position/info?id=999");
		View noData = empty.getView().findViewById(R.id.wuyou_list_no_data);
		assertTrue(TestSupport.waitFor(() -> noData.getVisibility() == View.VISIBLE, 5000));
		assertTrue(TestSupport.texts(noData).contains("暂无数据"));
	}

	@Test
	public void eachSortTabOfTheHomeListShowsTheServersOrder() throws Exception {
		startHome();
		GoodsListFragment home = ControllActivity.homeFragment;
		ListView list = home.goodsListView;
		String url = API + "recommond/info?sort=";
		// at the top the tabs are the list's third header, and the bar above the list is hidden
		View bar = home.getView().findViewById(R.id.top_sort_view);
		// The separate sort bar above the list stays hidden while the list is at its top.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("限时", ((TextView) list.findViewById(R.id.wuyou_sort_textview4)).getText().toString());
		// tabs and sorts pair by index: textview2 with price, 3 with sold, 4 with least_time, 1
		// with default.
		int[] tabs = { R.id.wuyou_sort_textview2, R.id.wuyou_sort_textview3, R.id.wuyou_sort_textview4,
				R.id.wuyou_sort_textview1 };
		String[] sorts = { "price", "sold", "least_time", "default" };
		Field loading = GoodsListFragment.class.getDeclaredField("loading");
		loading.setAccessible(true);
		// a failed switch, then a failed load further down: the footer offers its retry
		assertTrue(TestSupport.waitFor(() -> !(Boolean) get(loading, home), 5000));
		ApiServer.stop();
		list.findViewById(tabs[0]).performClick();
		// A tab switch with the server down ends in this failure toast.
		assertTrue(TestSupport.waitFor(() -> "切换失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		scrollToEnd(list);
		View retry = list.findViewById(R.id.wuyou_listview_loading_retry);
		assertTrue(TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE, 5000));
		ApiServer.ensureRunning();
		for (int i = 0; i < tabs.length; i++) {
			List<String> expected = titles(serverGoods(url + sorts[i]), 4);
			View tab = list.findViewById(tabs[i]);
			// as a person would: the tap comes after the next page's prefetch has landed
			assertTrue(TestSupport.waitFor(() -> !(Boolean) get(loading, home), 5000));
			tab.performClick();
			assertTrue(tab.isSelected());
			// The sort name is the failure message, telling which tab's order did not show.
			assertTrue(sorts[i], TestSupport.waitFor(() -> shows(list, expected), 5000));
		}

		// scrolled past the header, the bar shows
		drag(list, 800, 100);
		// One drag leaves the first three positions, the headers that include the tabs, off
		// screen, and the bar above the list shows.
		assertTrue(list.getFirstVisiblePosition() >= 3);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// a slow server: a second tab tapped before the first answered shows its own order alone, from the top
		ApiServer.delay = 500;
		List<String> sold = titles(serverGoods(url + "sold"), 4);
		bar.findViewById(R.id.wuyou_sort_textview2).performClick();
		bar.findViewById(R.id.wuyou_sort_textview3).performClick();
		assertTrue(TestSupport.waitFor(() -> shows(list, sold), 5000));
		// A 1.5 s pause gives any late answer time to land; the list must still hold one page of
		// the second sort, scrolled to the top.
		TestSupport.waitFor(() -> false, 1500);
		assertEquals(10, rows(list));
		assertEquals(sold, shownTitles(list).subList(0, 4));
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void theLastRowOfAnOddListHoldsOnlyItsOwnGoods() throws Exception {
		// 15 goods: the eighth row has one cell of goods and the filler
		GoodsListFragment odd = startList(API + "position/info?id=10");
		ListView list = odd.goodsListView;
		assertTrue(TestSupport.waitFor(() -> rows(list) == 8, 5000));
		scrollToEnd(list);
		// Adapter row 7 plus the header count gives the list position; subtracting the first
		// visible position turns it into an index among the laid-out children.
		View last = list.getChildAt(7 + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals(1, shownTitles(last).size());
		// a sort switch from there: the rows that reuse the filler's row each show their two goods
		List<String> sold = titles(serverGoods(API + "position/info?id=10&sort=sold"), 4);
		// The tab is tapped on the bar above the list, which shows while the list is scrolled
		// down.
		odd.getView().findViewById(R.id.top_sort_view).findViewById(R.id.wuyou_sort_textview3).performClick();
		// The wait's result is ignored; the equality check below reports a mismatch.
		TestSupport.waitFor(() -> shows(list, sold), 5000);
		assertEquals(sold, shownTitles(list).subList(0, 4));
	}

	/** Whether the first goods laid out under root are these. */
	public static boolean shows(View root, List<String> first) {
		List<String> shown = shownTitles(root);
		// False when fewer titles are laid out than expected; otherwise the leading titles must
		// match in order.
		return shown.size() >= first.size() && shown.subList(0, first.size()).equals(first);
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			// Reflection failures turn into an AssertionError so lambdas passed to waitFor need
			// not handle the checked exception.
			throw new AssertionError(e);
		}
	}

	private static int countTiles(View view) {
		// The root counts too when its id is image_view; children are counted depth first.
		int n = view.getId() == R.id.image_view ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += countTiles(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}
}
