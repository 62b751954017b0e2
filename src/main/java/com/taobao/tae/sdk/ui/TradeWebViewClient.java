/*
 * Picks a request code from the url's prefix, checking the prefixes in a fixed order, and has the
 * activity start an ACTION_VIEW intent for that url. Returning true stops the WebView from loading
 * the url; returning false lets the page load it.
 */
package com.taobao.tae.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.tae.sdk.constant.RequestCode;

/**
 * Opens Alipay, H5 login and Taobao app links for a result that
 * TradeWebViewActivity.onActivityResult handles; other links load in the page.
 */
class TradeWebViewClient extends WebViewClient {

    private static final String ALIPAY_SCHEME = "alipay";
    private static final String TAOBAO_SCHEME = "taobao://";
    // The H5 login page, as PageWebViewClient knows it.
    private static final String H5_LOGIN_URL = "http://login.m.taobao.com";

    private final TradeWebViewActivity activity;

    TradeWebViewClient(TradeWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        int requestCode;
        // A bare prefix match, so urls beginning "alipays" also match.
        if (url.startsWith(ALIPAY_SCHEME)) {
            requestCode = RequestCode.OPEN_PAY;
        } else if (url.startsWith(TAOBAO_SCHEME)) {
            requestCode = RequestCode.OPEN_TAOBAO;
        } else if (url.startsWith(H5_LOGIN_URL)) {
            requestCode = RequestCode.OPEN_H5_LOGIN;
        } else {
            return false;
        }
        // If no app handles the intent, startActivityForResult throws ActivityNotFoundException.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), requestCode);
        return true;
    }
}
