/*
 * Overrides the web progress callback. Values below 100 set the bar directly, while 100 or more
 * pin it at 100 and post the reset 250 ms later.
 */
package com.solrara.taoke.activity;

import android.os.Handler;

/**
 * Topic web page: CommonActivity's screen for taoke_url and detail_name, whose progress bar is
 * reset by TopicDetailProgressRunnable.
 */
public class TopicDetailActivity extends CommonActivity {

	private Handler handler = new Handler();

	@Override
	public void onProgress(int progress) {
		if (progress >= 100) {
			progressBar.setProgress(100);
			handler.postDelayed(new TopicDetailProgressRunnable(this), 250);
		} else {
			progressBar.setProgress(progress);
		}
	}
}
