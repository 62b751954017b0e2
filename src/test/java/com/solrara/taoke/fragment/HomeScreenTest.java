/*
 * Checks the main ControllActivity beyond its goods list: fragments behind each tab, the two-press
 * back exit, the startup info request, banner, tile and goods jumps, and image loading and
 * caching, plus ListCateActivity's tab strip. setUp reuses HomeListTest's server and app
 * preparation, and many tests begin from HomeListTest.startHome. tearDown restarts the server and
 * clears the static appKey, since tests stop the server or set that flag. Jumps are read from
 * Robolectric's record of started activities rather than by running the target activities.
 */
package com.solrara.taoke.fragment;

import static com.solrara.taoke.fragment.HomeListTest.API;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.dortefen.catelist.ListCateActivity;
import com.haohuojie.taoke.R;
import com.solrara.TestSupport;
import com.solrara.bean.ItemDetail;
import com.solrara.imagecache.DiskImageLoader;
import com.solrara.imagecache.ImageLoader;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.DetailActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.GoodsListBigPicActivity;
import com.solrara.util.AppConstants;
import com.solrara.util.CacheUtils;
import com.solrara.util.FileUtils;

import stub.server.ApiServer;

/** ControllActivity's tabs, back key, first start, home jumps and images; ListCateActivity's tab strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h960dp")
public class HomeScreenTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		HomeListTest.prepareApp();
	}

	@After
	public void tearDown() throws Exception {
		ApiServer.ensureRunning();
		// appKey is static, so a value set by one test would leak into the next unless cleared.
		AppConstants.SettingFlags.appKey = null;
	}

	@Test
	public void eachTabShowsItsOwnFragment() {
		ControllActivity a = HomeListTest.startHome();
		TabHost host = (TabHost) a.findViewById(R.id.wuyou_tab_host);
		FragmentManager fm = a.getSupportFragmentManager();
		Fragment home = fm.findFragmentByTag("home");
		assertTrue(home instanceof GoodsListFragment && home.isVisible());

		host.setCurrentTabByTag("guang");
		// A 100 ms pause lets the tab change's fragment transaction run.
		TestSupport.waitFor(() -> false, 100);
		Fragment guang = fm.findFragmentByTag("guang");
		assertTrue(guang instanceof DiscoverFragment && guang.isVisible());
		assertEquals(a.findViewById(android.R.id.tabcontent), guang.getView().getParent());
		// The previous tab's fragment is detached rather than removed, which is why returning to
		// "home" gives back the same instance.
		assertTrue(home.isDetached());

		host.setCurrentTabByTag("center");
		TestSupport.waitFor(() -> false, 100);
		assertTrue(fm.findFragmentByTag("center") instanceof MoreFragment && fm.findFragmentByTag("center").isVisible());
		assertTrue(guang.isDetached());

		host.setCurrentTabByTag("home");
		TestSupport.waitFor(() -> false, 100);
		assertTrue(fm.findFragmentByTag("home") == home && home.isVisible());
	}

	@Test
	public void oneBackPressWarnsAndASecondOneExits() {
		ControllActivity a = Robolectric.buildActivity(ControllActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ControllActivity.class)).setup().get();
		pressBack(a);
		// The first press only shows the exit toast; the second, 50 ms later, finishes the
		// activity.
		assertEquals(a.getString(R.string.exit_prompt_text), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		pressBack(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void startupInfoSetsShowFlagAndCachesTheRecommendedList() throws Exception {
		// the stand-in server, answering show_flag true from a copy of its data
		File dir = Files.createTempDirectory("t2-server").toFile();
		String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
		// The replace needs the exact text "\"show_flag\": false" in data.json; with other spacing
		// the copy would keep the flag false.
		Files.write(new File(dir, "data.json").toPath(), data.replace("\"show_flag\": false", "\"show_flag\": true").getBytes("UTF-8"));
		ApiServer.stop();
		// The property points the restarted server at the temporary copy; it is cleared in finally
		// so later tests get the default data.
		System.setProperty("stub.server.dir", dir.getPath());
		try {
			ApiServer.ensureRunning();
			Application app = RuntimeEnvironment.getApplication();
			AppConstants.SettingFlags.appKey = null;
			Robolectric.buildActivity(ControllActivity.class, new Intent(app, ControllActivity.class)).setup();
			// Both the flag's effect on appKey and the cached list are awaited, since they may
			// arrive in either order.
			assertTrue(TestSupport.waitFor(() -> "taobao".equals(AppConstants.SettingFlags.appKey)
					&& CacheUtils.readCache(app, "goodsrecommendlist") != null, 5000));
			List<String> names = new ArrayList<String>();
			// The cached object is a list of ItemDetail.
			for (Object o : (List<?>) CacheUtils.readCache(app, "goodsrecommendlist")) {
				names.add(((ItemDetail) o).getName());
			}
			// two topics, then today's goods
			assertEquals("[夏日清凉, 宝宝好物, 冰丝 休闲裤]", names.toString());

			// an answer without show_flag leaves the flag unset and still caches the list
			Files.write(new File(dir, "data.json").toPath(), data.replace("\"show_flag\": false,", "").getBytes("UTF-8"));
			ApiServer.stop();
			ApiServer.ensureRunning();
			AppConstants.SettingFlags.appKey = null;
			// Writing null clears the cached list so the wait below sees a fresh write rather than
			// the earlier one.
			CacheUtils.writeCache(null, app, "goodsrecommendlist");
			Robolectric.buildActivity(ControllActivity.class, new Intent(app, ControllActivity.class)).setup();
			assertTrue(TestSupport.waitFor(() -> CacheUtils.readCache(app, "goodsrecommendlist") != null, 5000));
			assertFalse("taobao".equals(AppConstants.SettingFlags.appKey));
		} finally {
			// Stopped here so tearDown's ensureRunning starts the server again on its default
			// data.
			ApiServer.stop();
			System.clearProperty("stub.server.dir");
			new File(dir, "data.json").delete();
			dir.delete();
		}
	}

	@Test
	public void bannerAdvancesByItselfAndBannersTilesAndWebJumpThroughJumpRouter() {
		ControllActivity a = HomeListTest.startHome();
		GoodsListFragment home = ControllActivity.homeFragment;
		ViewPager banner = (ViewPager) home.goodsListView.findViewById(R.id.view_pager);
		int first = banner.getCurrentItem();
		// it opens on the first banner and moves on by itself
		clickBanner(banner, first % 5);
		assertJump(a, GoodsListActivity.class, "position/info?id=3", "每日20件");
		// Three seconds on the main looper is long enough for one automatic turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(first + 1, banner.getCurrentItem());

		// back past the first banner comes the last, a web jump to a page of the server
		banner.setCurrentItem(first - 1);
		clickBanner(banner, 4);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(API + "topic/1", web.getStringExtra("taoke_url"));

		// the icon tiles: list ids 3, 5, 6 and 4, then app
		List<View> tiles = new ArrayList<View>();
		// Key 0 collects the views carrying an Integer as their plain tag, which here are the five
		// icon tiles.
		collectTagged(home.categoryView, 0, tiles);
		assertEquals(5, tiles.size());
		tiles.get(0).performClick();
		assertJump(a, GoodsListActivity.class, "position/info?id=3", "每日20件");
		tiles.get(1).performClick();
		assertJump(a, GoodsListBigPicActivity.class, "position/info?id=5", null);
		tiles.get(2).performClick();
		assertJump(a, GoodsListActivity.class, "position/info?id=6", "爆款推荐");
		tiles.get(3).performClick();
		assertJump(a, ListCateActivity.class, "category/info?id=4", null);
		tiles.get(4).performClick();
		assertJump(a, GoodsListActivity.class, "position/info?id=10", "10元小幸福");
	}

	@Test
	public void tappingAGoodsItemOpensDetailWithItsExtras() throws Exception {
		// The second goods item of page 1 is the one whose extras are expected.
		JsonObject goods = HomeListTest.serverGoods(API + "recommond/info?sort=default").get(1).getAsJsonObject();
		ControllActivity a = HomeListTest.startHome();
		List<View> cells = new ArrayList<View>();
		// Goods cells carry an Integer under R.id.realPos; collected in layout order, index 1 is
		// the second goods item.
		collectTagged(ControllActivity.homeFragment.goodsListView, R.id.realPos, cells);
		cells.get(1).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(goods.get("taoke_url").getAsString(), detail.getStringExtra("taoke_url"));
		assertEquals(goods.get("si2").getAsString(), detail.getStringExtra("goods_pic"));
		assertEquals(goods.get("title").getAsString(), detail.getStringExtra("goods_name"));
		assertEquals(goods.get("now_price").getAsString(), detail.getStringExtra("goods_price"));
		assertEquals(goods.get("origin_price").getAsString(), detail.getStringExtra("goods_origin"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void goodsImageShowsThePlaceholderThenTheServersImageRoundedAndIsCachedInMemoryAndOnDisk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String url = HomeListTest.serverGoods(API + "recommond/info?sort=default").get(0).getAsJsonObject().get("si2").getAsString();
		Bitmap original;
		try (InputStream in = new URL(url).openStream()) {
			original = BitmapFactory.decodeStream(in);
		}
		newImageLoader();
		ImageView view = new ImageView(app);
		ImageLoader.getInstance(app).display(view, url, R.drawable.item_default, 0, false);
		// The placeholder is set at once, before any download completes.
		assertEquals(R.drawable.item_default, shadowOf(view.getDrawable()).getCreatedFromResId());
		assertTrue(TestSupport.waitFor(() -> loaded(view), 5000));
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(original.getWidth(), shown.getWidth());
		assertEquals(original.getHeight(), shown.getHeight());
		// the server's image is opaque; the shown copy has its corners cut
		assertEquals(255, Color.alpha(original.getPixel(0, 0)));
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(255, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

		// then the memory cache answers at once, without the looper running
		assertTrue(TestSupport.waitFor(() -> {
			ImageView again = new ImageView(app);
			ImageLoader.getInstance(app).display(again, url, R.drawable.item_default, 0, false);
			return loaded(again);
		}, 5000));
		// The disk copy's name is "cache_" plus the URL-encoded image URL inside imgcache under
		// the app's cache directory.
		File disk = new File(app.getCacheDir(), "imgcache/cache_" + URLEncoder.encode(url, "UTF-8"));
		// the disk copy holds the image
		assertEquals(original.getWidth(), javax.imageio.ImageIO.read(disk).getWidth());

		// with a file where the disk cache's folder would be, a view given another url while its
		// earlier download fails still shows the later image
		assertTrue(disk.delete() && disk.getParentFile().delete() && disk.getParentFile().createNewFile());
		newImageLoader();
		ImageView recycled = new ImageView(app);
		// This first URL's load fails; the same view is then given the real image URL.
		ImageLoader.getInstance(app).display(recycled, "http://api.shop.example:1/img/g1.png", R.drawable.item_default, 0, false);
		ImageLoader.getInstance(app).display(recycled, url, R.drawable.item_default, 0, false);
		// the failed load ends before the looper runs
		Thread.sleep(200);
		assertTrue(TestSupport.waitFor(() -> loaded(recycled), 5000));

		// the discover grid's loader, also without its disk cache, shows an image given no list
		// position and keeps it in memory
		File gridCache = new File(FileUtils.getSdcardImageDir(), "imgcache");
		// The grid loader's folder is likewise replaced by a plain file.
		gridCache.delete();
		assertTrue(gridCache.createNewFile());
		Field instance = DiskImageLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulling the singleton makes the next getInstance build a loader that meets the blocked
		// folder.
		instance.set(null, null);
		ImageView grid = new ImageView(app);
		DiskImageLoader.getInstance(app).display(grid, url, R.drawable.item_default, 0xFFFF, false);
		assertTrue(TestSupport.waitFor(() -> loaded(grid), 5000));
		ImageView gridAgain = new ImageView(app);
		DiskImageLoader.getInstance(app).display(gridAgain, url, R.drawable.item_default, 0xFFFF, false);
		// No wait here: the image must come from memory straight away.
		assertTrue(loaded(gridAgain));
	}

	@Test
	public void tappingACategoryTabSelectsItsPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListCateActivity.class)
				.putExtra("target_url", API + "category/info?id=4");
		ListCateActivity a = Robolectric.buildActivity(ListCateActivity.class, intent).setup().get();
		// The strip's first child is the group that holds one view per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.category_strip)).getChildAt(0);
		// The tabs are built from the server's answer, so their number is awaited.
		assertTrue(TestSupport.waitFor(() -> tabs.getChildCount() == 3, 5000));
		assertEquals("[女装, 数码, 美食]", TestSupport.texts(tabs).toString());
		tabs.getChildAt(2).performClick();
		TestSupport.waitFor(() -> false, 100);
		// Tapping the third tab moves the pager to index 2 and moves the selection from the first
		// tab to it.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
	}

	/** The view shows a bitmap rather than the placeholder resource. */
	private static boolean loaded(ImageView view) {
		// The placeholder can be a BitmapDrawable too, so the resource it was created from tells
		// the two apart.
		return view.getDrawable() instanceof BitmapDrawable
				&& shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.item_default;
	}

	private static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A 50 ms pause lets any toast or finish triggered by the key run.
		TestSupport.waitFor(() -> false, 50);
	}

	/** Clicks the banner page that shows the image of the given page (ImageLoader tags each with its url). */
	private static void clickBanner(ViewPager banner, int page) {
		// Only pages the pager has created are its children; if the wanted page is not among them
		// the method throws.
		String img = API + "img/banner" + (page + 1) + ".png";
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (img.equals(banner.getChildAt(i).getTag())) {
				banner.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no banner page shows " + img);
	}

	private static void assertJump(Activity from, Class<?> to, String target, String title) {
		// getNextStartedActivity consumes the recorded intent, so successive calls check jumps in
		// the order they were made; null means no jump happened.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(to.getName(), next.getComponent().getClassName());
		assertEquals(API + target, next.getStringExtra("target_url"));
		// A null title asserts that no cate_dir extra was sent.
		assertEquals(title, next.getStringExtra("cate_dir"));
	}

	/** Views under v carrying a tag under key (0: the view's own Integer tag), in layout order. */
	private static void collectTagged(View v, int key, List<View> out) {
		// Only Integer tags count; a parent is added before its children, depth first.
		Object tag = key == 0 ? v.getTag() : v.getTag(key);
		if (tag instanceof Integer) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTagged(((ViewGroup) v).getChildAt(i), key, out);
			}
		}
	}

	/** ImageLoader is a singleton holding the application of the test that made it; start a new one. */
	private static void newImageLoader() throws Exception {
		// Both statics are cleared so getInstance builds a new loader holding this test's
		// application.
		for (String name : new String[] { "instance", "appContext" }) {
			Field f = ImageLoader.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
