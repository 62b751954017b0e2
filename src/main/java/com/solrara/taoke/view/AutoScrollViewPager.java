/*
 * Auto-advances pages through a Handler message loop. startAutoScroll posts a delayed message, and
 * each message moves one page and posts the next. Attaching to and detaching from the window
 * resume and stop the loop.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval, wrapping round to the first page.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_SCROLL = 0;

	/**
	 * Delay in milliseconds. A new value is used the next time a message is posted.
	 */
	private long interval = 3000L;
	private boolean autoScroll;
	private final Handler handler = new ScrollHandler(this);

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		sendScrollMessage();
	}

	private void sendScrollMessage() {
		// Removing pending messages first keeps at most one scroll message queued.
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			// For example, with 3 pages at index 2, (2 + 1) % 3 gives 0, so the pager wraps to the
			// first page.
			setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
		}
		// The message is reposted even with fewer than two pages, so scrolling starts once the
		// adapter has more pages.
		sendScrollMessage();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A list header is detached when scrolled away; scrolling resumes when it comes back.
		if (autoScroll) {
			sendScrollMessage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop. autoScroll stays true, so onAttachedToWindow restarts it.
		handler.removeMessages(MSG_SCROLL);
		super.onDetachedFromWindow();
	}

	private static class ScrollHandler extends Handler {
		final AutoScrollViewPager pager;

		ScrollHandler(AutoScrollViewPager pager) {
			this.pager = pager;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL) {
				pager.scrollOnce();
			}
		}
	}
}
