/*
 * Tests the trade page reached from a goods list, and how payment results come back to the trade
 * callback. The first test opens category 5's goods list, taps an item, and builds the started
 * TradeWebViewActivity to check its URL and title. The second opens the page directly through pay,
 * follows the payment link and feeds back each kind of result. Both share the static
 * CallbackContext.tradeProcessCallback and QueryOrderResultTask.paidResult, which reset clears
 * after every test so one test's callback or paid result cannot answer the next.
 */
package com.taobao.tae.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.haohuojie.taoke.R;
import com.solrara.TestSupport;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.view.PullToRefreshListView;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.RequestCode;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.task.QueryOrderResultTask;

@RunWith(RobolectricTestRunner.class)
public class TradeWebViewActivityTest {

	// the stand-in server gives this goods item (id 47, in category 5) the trade id 47
	private static final String ITEM = "http://api.shop.example/item/47";

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void reset() {
		QueryOrderResultTask.paidResult = null;
		CallbackContext.tradeProcessCallback = null;
	}

	@Test
	public void goodsWithOpenIidOpensTheTradePageOnIt() throws Exception {
		TestSupport.server();
		// The list gets the same extras the Discover grid sends: the category's info URL and its
		// name.
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, new Intent(app, GoodsListActivity.class)
				.putExtra("target_url", "http://api.shop.example/category/info?c_id=5").putExtra("cate_dir", "美食"))
				.setup().get();
		ListView goods = (ListView) ((PullToRefreshListView) list.findViewById(R.id.goods_listview)).getRefreshableView();
		// Items arrive from the server asynchronously, so the test waits for the cell before
		// tapping it.
		assertTrue(TestSupport.waitFor(() -> cell(goods, "黑糖 饼干") != null, 10000));

		cell(goods, "黑糖 饼干").performClick();
		Intent trade = shadowOf(list).getNextStartedActivity();
		assertEquals(TradeWebViewActivity.class.getName(), trade.getComponent().getClassName());
		// The tap set the callback through TaeSDK.showTaokeItemDetail, so payment results from the
		// page have somewhere to go.
		assertNotNull(CallbackContext.tradeProcessCallback);
		TradeWebViewActivity page = Robolectric.buildActivity(TradeWebViewActivity.class, trade).setup().get();
		// The page loads ITEM and carries the item's name as its activity title.
		assertEquals(ITEM, shadowOf(web(page)).getLastLoadedUrl());
		assertEquals("黑糖 饼干", page.getTitle().toString());
	}

	/** The grid cell (a view the list's adapter tags with its item index) that shows text. */
	private static View cell(ListView list, String text) {
		// Asks the adapter for every item view with no view to reuse, so cells are found even if
		// the list never laid them out; the null check covers the time before data arrives.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View found = find(list.getAdapter().getView(i, null, list), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View view, String text) {
		// Stops at the first view tagged with R.id.realPos: that view is the cell if any text
		// below it matches, and otherwise the search goes no deeper into it.
		if (view.getTag(R.id.realPos) != null) {
			return TestSupport.texts(view).contains(text) ? view : null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void payResultsReachTheTradeCallback() {
		final List<String> reports = new ArrayList<String>();
		// A one-element array, so the anonymous callback can store the result it receives.
		final TradeResult[] paid = new TradeResult[1];
		CallbackContext.tradeProcessCallback = new TradeProcessCallback() {
			@Override
			public void onFailure(int code, String message) {
				reports.add(code + " " + message);
			}

			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				paid[0] = tradeResult;
			}
		};

		// The test expects status 6001 to end in a user-cancel failure, 10003, and the page to
		// finish.
		TradeWebViewActivity cancelled = pay("6001", null);
		assertEquals("[10003 user cancel]", reports.toString());
		assertTrue(cancelled.isFinishing());

		// backing out of Alipay returns no result intent
		assertTrue(pay(null, null).isFinishing());
		assertEquals("[10003 user cancel, 10003 user cancel]", reports.toString());

		// Status 4000 shows the memo as a toast and reports a system exception, 10010.
		TradeWebViewActivity failed = pay("4000", "订单支付失败");
		assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("[10003 user cancel, 10003 user cancel, 10010 system exception]", reports.toString());
		assertTrue(failed.isFinishing());

		QueryOrderResultTask.paidResult = new TradeResult();
		// With paidResult set, status 9000 leads QueryOrderResultTask to hand that result to the
		// activity. Idling the main looper runs what the page posted, after which onPaySuccess
		// holds the very same object and no further failure has been added.
		TradeWebViewActivity done = pay("9000", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(QueryOrderResultTask.paidResult, paid[0]);
		assertEquals(3, reports.size());
		assertTrue(done.isFinishing());
	}

	/** Opens the trade page, follows its Alipay link and answers with Alipay's result, none for a null status. */
	private TradeWebViewActivity pay(String status, String memo) {
		// A new page for each call, so each result is tried on a page that has not yet finished.
		TradeWebViewActivity page = Robolectric.buildActivity(TradeWebViewActivity.class,
				new Intent(app, TradeWebViewActivity.class).putExtra("url", ITEM)).setup().get();
		WebView web = web(page);
		// shouldOverrideUrlLoading returns true for the payment scheme, meaning the page starts
		// the payment app itself, for a result under RequestCode.OPEN_PAY.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067"));
		ShadowActivity.IntentForResult alipay = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(RequestCode.OPEN_PAY, alipay.requestCode);
		// receiveResult hands the result to the page's onActivityResult: RESULT_CANCELED with no
		// data when status is null, otherwise RESULT_OK with resultStatus and memo extras.
		shadowOf(page).receiveResult(alipay.intent, status == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				status == null ? null : new Intent().putExtra("resultStatus", status).putExtra("memo", memo));
		return page;
	}

	private static WebView web(Activity page) {
		// The WebView is the first child of the content frame because BaseWebViewActivity sets it
		// as the whole content view.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}
}
