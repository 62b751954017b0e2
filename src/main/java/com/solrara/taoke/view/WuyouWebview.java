/*
 * A WebView that carries a page-start listener, a page-finished listener and the url of the page
 * last started, for a WebViewClient to read and update. resetState clears the stored url.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WuyouWebview extends WebView {

	public interface OnPageStartListener {
		void onPageStart(WebView view);
	}

	public interface OnPageFinishedListener {
		void onPageFinished(WebView view, String url);
	}

	private OnPageStartListener pageStartListener;
	private OnPageFinishedListener pageFinishedListener;
	// The url of the page last started, set by the WebViewClient.
	private String currentUrl;

	public WuyouWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnPageStartListener getOnPageStartListener() {
		return pageStartListener;
	}

	public void setPageOnFinishedListener(OnPageFinishedListener listener) {
		pageFinishedListener = listener;
	}

	public OnPageFinishedListener getPageOnFinishedListener() {
		return pageFinishedListener;
	}

	/**
	 * Called with each started page's url; the value stays until the next call or until
	 * resetState.
	 */
	public void setUrl(String url) {
		currentUrl = url;
	}

	/** Forgets the page state kept here after a failed or stopped load. */
	public void resetState() {
		currentUrl = null;
	}
}
