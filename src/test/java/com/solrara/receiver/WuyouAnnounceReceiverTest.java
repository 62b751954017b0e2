/*
 * Sends the two broadcasts the receiver handles and checks that only the announce produces a
 * notification, with the goods' name as ticker. Sending that notification's content intent must
 * start DetailActivity, which loads the goods' target URL into its WebView. The goods travel as
 * the "announcekey" extra of the announce intent.
 */
package com.solrara.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.haohuojie.taoke.R;
import com.solrara.bean.ItemDetail;
import com.solrara.taoke.activity.DetailActivity;

/**
 * Both broadcasts are delivered on the main looper, so the single idle after sending them runs
 * both receivers before the count is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class WuyouAnnounceReceiverTest {

	@Test
	public void announceNotifiesAndItsTapOpensTheGoodsDetail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a push without extras is only logged
		app.sendBroadcast(new Intent("com.haohuojie.taoke.PUSH").setPackage(app.getPackageName()));
		ItemDetail goods = new ItemDetail();
		goods.setName("夏季 雪纺 连衣裙");
		goods.setTargetUrl("http://api.shop.example/item/1");
		app.sendBroadcast(new Intent("com.haohuojie.taoke.ANNOUNCE").setPackage(app.getPackageName())
				.putExtra("announcekey", goods));
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("夏季 雪纺 连衣裙", shown.get(0).tickerText.toString());

		// Sending the PendingIntent records the start it carries, which the shadow application
		// then hands back as the next started activity.
		shown.get(0).contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		// Building the activity from that same intent shows that its extras alone are enough for
		// DetailActivity to load the goods page.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		assertEquals("http://api.shop.example/item/1",
				shadowOf((WebView) detail.findViewById(R.id.wuyou_webview)).getLastLoadedUrl());
	}
}
