// Stand-in for the Taobao TAE trade SDK's webview.BaseWebViewActivity.
package com.taobao.tae.sdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows taeWebView on the page of the "url" extra, titled by the "title" extra.
 */
public class BaseWebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    protected WebView taeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taeWebView = new WebView(this);
        setContentView(taeWebView);

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        String url = intent.getStringExtra(EXTRA_URL);
        if (url != null) {
            taeWebView.loadUrl(url);
        }
    }
}
