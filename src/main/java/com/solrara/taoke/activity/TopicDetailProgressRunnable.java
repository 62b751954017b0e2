/*
 * Runnable that resets its TopicDetailActivity's progress bar to zero by writing the activity's
 * progressBar field directly when run.
 */
package com.solrara.taoke.activity;

class TopicDetailProgressRunnable implements Runnable {

	final TopicDetailActivity activity;

	TopicDetailProgressRunnable(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressBar.setProgress(0);
	}
}
