package com.solrara.taoke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.haohuojie.taoke.R;
import com.solrara.TestSupport;
import com.solrara.bean.BeanStore;
import com.solrara.bean.Credential;
import com.solrara.http.HttpClientFactory;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.taoke.fragment.HomeListTest;
import com.solrara.util.CacheUtils;
import com.solrara.util.PrefsUtils;

/** The launcher, search and sex-type screens, started from their intents against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * These URLs are keys of the resource version map, and their cached copies are stored under
	 * file names derived from them.
	 */
	private static final String JS = "http://api.shop.example/web/app.js";
	private static final String CSS = "http://api.shop.example/web/style.css";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	@Test
	public void launchOpensMainScreenAndUpdatesRaisedResources() throws Exception {
		// the version map is static: start from data/rms.json (1.0 for both), not an earlier test's map
		WuyouApplication.setCacheMap(null);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

		// `peekNextStartedActivity` leaves the intent in place, so the following
		// `getNextStartedActivity` still returns it.
		assertTrue(TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
		assertEquals(ControllActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// the server lists app.js 2.0 (a major rise, fetched at once) and style.css 1.1 (in the background)
		assertTrue(TestSupport.waitFor(() -> "2.0".equals(stored(JS)) && "1.1".equals(stored(CSS)), 10000));
		assertEquals("2.0", WuyouApplication.getCacheMap().get(JS).getVersion());
		// The cached file's name is the URL's host and path joined by dots, and it must hold the
		// new script's text.
		String js = new String(Files.readAllBytes(Paths.get(CacheUtils.getCacheDirPath("api.shop.example.web.app.js"))),
				StandardCharsets.UTF_8);
		assertTrue(js, js.startsWith("document.addEventListener"));
	}

	/**
	 * Returns null while nothing is saved yet or the URL has no entry, which keeps the wait above
	 * polling.
	 */
	private String stored(String url) {
		HashMap<String, Credential> map = BeanStore.load(app);
		Credential c = map == null ? null : map.get(url);
		return c == null ? null : c.getVersion();
	}

	@Test
	public void searchSuggestsOpensResultsAndTopicsAndCancelsWhenEmpty() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putExtra("search_mode", 0)).setup().get();
		EditText input = search.findViewById(R.id.searcherInputEditText);
		Button button = search.findViewById(R.id.searcherDoSearcherButton);
		ListView prompts = search.findViewById(R.id.searcherAutoList);
		GridView topics = search.findViewById(R.id.wuyou_search_hotkey_layout);
		// opened from a list, the screen offers cancel before anything is typed
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(search.getString(R.string.cancel), button.getText().toString());

		// a topic opens its page
		View topic = topics.getAdapter().getView(0, null, topics);
		assertTrue(TestSupport.texts(topic).contains("夏日清凉"));
		topics.performItemClick(topic, 0, 0);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.shop.example/topic/1", page.getStringExtra("taoke_url"));
		assertEquals("夏日清凉", page.getStringExtra("detail_name"));

		// typing asks the server for suggestions, each with its count
		input.setText("连衣");
		assertTrue(TestSupport.waitFor(() -> prompts.getAdapter() != null && prompts.getAdapter().getCount() > 0, 10000));
		assertEquals(View.VISIBLE, prompts.getVisibility());
		assertEquals(search.getString(R.string.search_btn_text), button.getText().toString());
		View row = prompts.getAdapter().getView(0, null, prompts);
		// A suggestion row shows the word and then its count, in that order.
		assertEquals(Arrays.asList("连衣裙", "3条"), TestSupport.texts(row));

		// choosing one searches it on the results page
		prompts.performItemClick(row, 0, 0);
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("连衣裙", results.getStringExtra("detail_name"));
		// The keyword reaches the results URL percent-encoded as UTF-8.
		assertTrue(results.getStringExtra("taoke_url").endsWith("q=" + URLEncoder.encode("连衣裙", "utf-8")));
		// Choosing a suggestion starts exactly one activity.
		assertNull(shadowOf(search).getNextStartedActivity());

		// clearing the keyword returns to the topics, and with it empty the button only leaves
		search.findViewById(R.id.search_del_btn).performClick();
		assertEquals("", input.getText().toString());
		assertEquals(View.VISIBLE, topics.getVisibility());
		assertEquals(search.getString(R.string.cancel), button.getText().toString());
		button.performClick();
		assertTrue(search.isFinishing());
		assertNull(shadowOf(search).getNextStartedActivity());

		// a keyword that checkKeyword refuses opens no results page
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putExtra("search_mode", 0)).setup().get();
		((EditText) again.findViewById(R.id.searcherInputEditText)).setText("??");
		again.findViewById(R.id.searcherDoSearcherButton).performClick();
		// Pumping the looper for 100 ms gives any posted start a chance to happen before asserting
		// that none did.
		TestSupport.waitFor(() -> false, 100);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w400dp-h960dp")
	public void firstStartAsksForSexTypeAndTheChoiceIsShownAndSent() throws Exception {
		HomeListTest.prepareApp();
		// An empty sex type makes the main screen ask for one after it starts.
		PrefsUtils.putString(app, "select_sextype", "");
		ControllActivity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectSexTypeActivity.class.getName(), ask.getComponent().getClassName());

		// a category list opened and closed before the choice
		Robolectric.buildActivity(GoodsListActivity.class, new Intent(app, GoodsListActivity.class)
				.putExtra("target_url", "http://api.shop.example/position/info?id=10").putExtra("list_fragment_source", 5))
				.setup().pause().stop().destroy();
		SelectSexTypeActivity select = Robolectric.buildActivity(SelectSexTypeActivity.class, ask).setup().get();
		assertTrue(TestSupport.texts(select.getWindow().getDecorView()).containsAll(Arrays.asList("女生", "男生", "辣妈")));
		select.findViewById(R.id.select_sextype_nan).performClick();
		assertTrue(select.isFinishing());
		// the home list loads again for the chosen audience
		List<String> men = HomeListTest.titles(HomeListTest.serverGoods("http://api.shop.example/recommond/info?sort=default", "2"), 4);
		View home = main.findViewById(R.id.goods_listview);
		assertTrue(TestSupport.waitFor(() -> HomeListTest.shows(home, men), 5000));

		((TabHost) main.findViewById(R.id.wuyou_tab_host)).setCurrentTabByTag("center");
		assertTrue(TestSupport.waitFor(() -> main.findViewById(R.id.wuyou_more_main_sextype_text) != null, 5000));
		assertEquals("男生", ((TextView) main.findViewById(R.id.wuyou_more_main_sextype_text)).getText().toString());

		HttpGet request = new HttpGet("http://api.shop.example/recommond/info");
		HttpClientFactory.addRequestHeaders(app, request);
		// Request headers carry the stored choice as "usertag".
		assertEquals("2", request.getFirstHeader("usertag").getValue());
	}
}
