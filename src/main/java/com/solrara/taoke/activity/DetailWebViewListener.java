/*
 * After each page finishes loading, runs DetailActivity's hideAdScript in the same WebView as a
 * javascript: URL.
 */
package com.solrara.taoke.activity;

import android.webkit.WebView;

import com.solrara.taoke.view.WuyouWebview;

/**
 * Runs DetailActivity's ad-hiding script in each finished page. Built in a field initializer, so
 * it touches no views until a page finishes.
 */
class DetailWebViewListener implements WuyouWebview.OnPageFinishedListener {

	final DetailActivity activity;

	DetailWebViewListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// hideAdScript is read on every call, so a later change to it applies from the next
		// finished page.
		view.loadUrl("javascript:" + activity.hideAdScript);
	}
}
