/*
 * Opens each list screen from the intent its callers use and checks the titles of the goods or
 * categories it shows. `shows` polls through `TestSupport.waitFor` until the first texts under an
 * id match, then asserts them. Tests stop the server or set `ApiServer.delay` to create failed or
 * slow replies, and the `@After` method puts the delay back to 0 and restarts the server for the
 * next test. `page` finds a ViewPager page by the fragment tag FragmentPagerAdapter assigns,
 * returning null until that page exists.
 */
package com.solrara.taoke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.dortefen.catelist.GoodsListFragment;
import com.dortefen.catelist.ListCateActivity;
import com.haohuojie.taoke.R;
import com.solrara.TestSupport;
import com.solrara.bean.Address;
import com.solrara.taoke.view.PullToRefreshListView;
import com.solrara.util.CacheUtils;
import com.solrara.util.PrefsUtils;

import stub.server.ApiServer;

/** The list screens opened from the home list, the category screens and the banners. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	static final String API = "http://api.shop.example/";

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	@After
	public void restartServer() throws Exception {
		// Tests here stop the server or slow it down, so every test ends by resetting the delay
		// and making sure it runs again.
		ApiServer.delay = 0;
		ApiServer.ensureRunning();
	}

	/** Starts the activity from intent, its extras as a caller passes them. */
	static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras come as key, value pairs and are all put as strings. An odd count throws on the
		// missing value.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the first shown texts with this id are the expected ones, and asserts they are. */
	static void shows(View root, int id, String... first) {
		List<String> want = Arrays.asList(first);
		TestSupport.waitFor(() -> {
			List<String> s = TestSupport.shown(root, id);
			// Only a prefix is compared, so later pages or prefetched rows below the expected ones
			// do not matter.
			return s.size() >= want.size() && s.subList(0, want.size()).equals(want);
		}, 10000);
		List<String> s = TestSupport.shown(root, id);
		// On timeout the assertion shows the shown prefix. `Math.min` keeps `subList` in range
		// when fewer rows than expected appeared.
		assertEquals(want, s.subList(0, Math.min(s.size(), want.size())));
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.wuyou_public_title_textview)).getText().toString();
	}

	@Test
	public void goodsListShowsTheTargetUrlsListUnderItsTitle() {
		// as the Discover grid opens a category
		GoodsListActivity cate = start(GoodsListActivity.class, "cate_dir", "数码",
				"target_url", API + "category/info?c_id=4");
		View root = cate.getWindow().getDecorView();
		shows(root, R.id.goods_title_textview, "手机 壳 透明", "数据线 快充 1米", "蓝牙 耳机 无线", "充电宝 10000毫安");
		assertEquals("数码", title(cate));
		// A category URL keeps the sort bar, while the position list below hides it.
		assertEquals(View.VISIBLE, cate.findViewById(R.id.top_sort_view).getVisibility());

		// as JumpRouter opens list 3: the position's own order (newest first), and no sort bar
		GoodsListActivity daily = start(GoodsListActivity.class, "cate_dir", "每日20件",
				"target_url", API + "position/info?id=3");
		root = daily.getWindow().getDecorView();
		shows(root, R.id.goods_title_textview, "夏季 冰粉 粉", "坚果 礼盒 每日", "手工 牛肉干", "碎花 连衣裙 长款");
		assertEquals("每日20件", title(daily));
		assertEquals(View.GONE, daily.findViewById(R.id.top_sort_view).getVisibility());
	}

	@Test
	public void bigPicListSwitchesBetweenItsTypeTabs() {
		// as JumpRouter opens list 5
		GoodsListBigPicActivity a = start(GoodsListBigPicActivity.class, "target_url", API + "position/info?id=5");
		View root = a.getWindow().getDecorView();
		View bar = a.findViewById(R.id.top_sort_view);
		// type=1, newest first
		shows(root, R.id.product_item_name, "蕾丝 吊带 背心", "冻干 水果 草莓", "儿童 防晒 帽");
		assertEquals("限时抢购", title(a));
		// let the next page's prefetch come back before each switch: a switch must not show it
		TestSupport.waitFor(() -> false, 1000);
		// type=2, best selling first; a tap on the goods still listed while it loads opens them
		ApiServer.delay = 500;
		bar.findViewById(R.id.wuyou_sort_textview2).performClick();
		View cell = a.findViewById(R.id.product_item_name);
		// The walk goes up from the name view to the ancestor tagged with R.id.realPos, the cell
		// that takes the click.
		while (cell.getTag(R.id.realPos) == null) {
			cell = (View) cell.getParent();
		}
		cell.performClick();
		assertNotNull(shadowOf(a).getNextStartedActivity());
		ApiServer.delay = 0;
		shows(root, R.id.product_item_name, "帆布 腰带", "手机 支架 桌面", "无线 鼠标 静音");
		assertTrue(bar.findViewById(R.id.wuyou_sort_textview2).isSelected());
		TestSupport.waitFor(() -> false, 1000);
		// type=3, ending soonest first
		bar.findViewById(R.id.wuyou_sort_textview3).performClick();
		shows(root, R.id.product_item_name, "自拍杆 蓝牙", "纯棉 短袖 T恤 男", "儿童 防晒 帽");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void categoryListShowsTheCategoriesAndOpensOnesGoods() {
		// the bundled asset, as the home list's "all categories" tile opens it (no extras)
		CategoryListActivity a = start(CategoryListActivity.class);
		View root = a.getWindow().getDecorView();
		shows(root, R.id.category_title, "女装", "男装", "母婴", "数码");
		assertEquals("全部分类", title(a));
		// the icons the asset names are served
		ImageView icon = (ImageView) a.findViewById(R.id.category_icon);
		assertTrue(TestSupport.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap() != null, 5000));

		ListView list = (ListView) a.findViewById(R.id.wuyou_category_listview);
		// Row 3 is the fourth category from the asset, "数码", matching the cate_dir and target_url
		// expected in the intent.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("数码", next.getStringExtra("cate_dir"));
		assertEquals(API + "category/info?c_id=4", next.getStringExtra("target_url"));
		assertEquals(5, next.getIntExtra("list_fragment_source", 0));

		// a cached list wins over the asset; entries of url_name "all" are left out
		List<Address> cached = new ArrayList<Address>();
		for (String[] c : new String[][] { { "美食", "meishi" }, { "全部", "all" } }) {
			Address e = new Address();
			e.setTitle(c[0]);
			e.setUrlName(c[1]);
			cached.add(e);
		}
		// The cache is written under "goodscategorylist", the key the screen reads before falling
		// back to the asset.
		CacheUtils.writeCache(cached, a, "goodscategorylist");
		CategoryListActivity again = start(CategoryListActivity.class);
		TestSupport.waitFor(() -> false, 1000);
		// Only "美食" remains, since the "all" entry is dropped.
		assertEquals(Arrays.asList("美食"), TestSupport.shown(again.getWindow().getDecorView(), R.id.category_title));
	}

	@Test
	public void listCateHasATabPerCategoryOfTheUsertagEachListingItsGoods() throws Exception {
		// The user tag "2" is stored in preferences before the screen asks for its categories.
		PrefsUtils.putString(RuntimeEnvironment.getApplication(), "select_sextype", "2");
		// as JumpRouter opens list 4, with the server down: a tap on the error prompt asks again
		ApiServer.stop();
		ListCateActivity a = start(ListCateActivity.class, "target_url", API + "category/info?id=4");
		View error = a.findViewById(R.id.wuyou_list_error_prompt);
		assertTrue(TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
		ApiServer.ensureRunning();
		// The 300 ms delay makes the retry's reply arrive after the click returns, so `shows` has
		// to wait for the strip.
		ApiServer.delay = 300;
		error.performClick();
		View strip = a.findViewById(R.id.category_strip);
		// The strip's tab labels have no id, so View.NO_ID collects them. The next line makes sure
		// there are exactly these three texts.
		shows(strip, View.NO_ID, "男装", "数码", "美食");
		assertEquals(3, TestSupport.texts(strip).size());

		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		TestSupport.waitFor(() -> page(a, pager, 0) != null, 3000);
		shows(page(a, pager, 0), R.id.goods_title_textview, "纯棉 短袖 T恤 男", "商务 衬衫 长袖");
		// a pull refresh succeeds, then the server goes down while the next page is prefetched:
		// the footer offers a retry
		PullToRefreshListView pull = (PullToRefreshListView) page(a, pager, 0).findViewById(R.id.goods_listview);
		pull.setRefreshing();
		((GoodsListFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0")).onRefresh();
		assertTrue(TestSupport.waitFor(() -> !pull.isRefreshing(), 5000));
		// Stopping the server right after the refresh makes the next-page prefetch fail, which
		// should bring up the footer's retry view.
		ApiServer.stop();
		View retry = page(a, pager, 0).findViewById(R.id.wuyou_listview_loading_retry);
		assertTrue(TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE, 10000));
		ApiServer.delay = 0;
		ApiServer.ensureRunning();
		pager.setCurrentItem(2, false);
		TestSupport.waitFor(() -> page(a, pager, 2) != null, 3000);
		shows(page(a, pager, 2), R.id.goods_title_textview, "坚果 礼盒 每日", "芒果干 100g");
		// back on the first tab, its ten goods are listed anew, not twice
		pager.setCurrentItem(0, false);
		TestSupport.waitFor(() -> false, 1000);
		ListView goods = ((PullToRefreshListView) page(a, pager, 0).findViewById(R.id.goods_listview)).getRefreshableView();
		// The wrapped adapter counts goods rows only, without the pull list's header and footer
		// views.
		assertEquals(5, ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter().getCount());
	}

	/** The view of the pager's page, by the tag FragmentPagerAdapter gives its fragments. */
	static View page(ListCateActivity a, ViewPager pager, int index) {
		// The tag has the form "android:switcher:<pager id>:<index>". The fragment or its view is
		// absent until the pager has created that page.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
		return f == null ? null : f.getView();
	}
}
