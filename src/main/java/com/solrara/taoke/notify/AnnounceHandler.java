/*
 * Posts a status bar notification for an ItemDetail; tapping it opens DetailActivity with the
 * item's target URL. One random number is used as both the PendingIntent request code and the
 * notification id. Because of that, each call normally gets its own entry instead of replacing the
 * previous one.
 */
package com.solrara.taoke.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.haohuojie.taoke.R;
import com.solrara.bean.ItemDetail;
import com.solrara.taoke.activity.DetailActivity;
import com.solrara.util.ClassNameUtils;

import java.util.Random;

public class AnnounceHandler {

	private static final String TAG = ClassNameUtils
			.getSimpleClassName(AnnounceHandler.class);

	/**
	 * Seeded with the current time; one instance is shared by every call.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 * 发送提示通告
	 * 
	 * @param buyable
	 *            通告内容
	 */
	public static void notifyGoods(Context context, Object buyable) {
		Log.d(TAG, "notify()...");
		showNotification(context, buyable);
	}

	/**
	 * buyable must be an ItemDetail, or the cast below throws ClassCastException.
	 */
	private static void showNotification(Context context, Object buyable) {

		Notification notification = new Notification();
		ItemDetail goods = (ItemDetail) buyable;

		notification.icon = R.drawable.icon;// 5.定义图标
		notification.tickerText = goods.getName();// 通知首次出现在通知栏，带上升动画效果的
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS
				| Notification.FLAG_AUTO_CANCEL;

		// 随机的请求码，同时作为通知id
		int requestCode = random.nextInt();

		// 创建通知,发送通知
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("taoke_url", goods.getTargetUrl());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.vibrate = new long[] { 0, 100, 200, 300 };

		notification.setLatestEventInfo(context, "您关注的商品开售了",
				goods.getName(), pendingIntent);

		// 6.发送通知
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing requestCode as the id means only a repeated random value replaces an earlier
		// notification.
		manager.notify(requestCode, notification);
	}
}
