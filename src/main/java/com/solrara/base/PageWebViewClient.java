/*
 * WebView client owned by a WebPageClient that routes links, injects the page's hideAdScript, and
 * keeps the view's visibility and error state in step with loading. shouldOverrideUrlLoading sends
 * mail, map and phone links to other apps and apk links to ApkDownloader. It rewrites item-detail
 * links before loading them and leaves every other URL to the WebView. Page start and finish first
 * notify listeners registered on the WuyouWebview, and load errors set the page's receivedError
 * flag.
 */
package com.solrara.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.solrara.download.ApkDownloader;
import com.solrara.util.AppConstants;
import com.solrara.util.StringUtils;

class PageWebViewClient extends WebViewClient {
    final WebPageClient page;

    PageWebViewClient(final WebPageClient client) {
        super();
        this.page = client;
    }

    /**
     * 处理邮件、地图、电话链接，apk下载以及淘宝商品页链接
     *
     * @param webview
     * @param url     被拦截的Url地址
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        Log.d("liunz2", "--------------shouldOverrideUrlLoading----" + url);
        // ACTION_VIEW with the raw URL lets the system pick an app; if none can handle it,
        // startActivity throws ActivityNotFoundException.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            page.context.startActivity(intent);
        } else if (url.startsWith("intent")) {
            // Links starting with "intent" are consumed and never loaded.
            return true;
        } else if (url.endsWith(".apk")) {
            ApkDownloader.download(page.context, url);
        } else if (url.startsWith(page.taobaoDetailUrl)
                || url.startsWith(page.taobaoMobileUrl)) {

            // Both prefixes reach here, but only the taobaoDetailUrl prefix is swapped, and
            // replaceAll reads it as a regular expression. The iPhone tag in the query then
            // becomes the Android tag followed by the channel_id string, or by nothing when that
            // string is null.
            url = url.replaceAll(page.taobaoDetailUrl,
                    "http://h5.m.taobao.com/awp/core/detail.htm");
            url = url.replaceAll("%40pybcj_iPhone_1.0", "@pybcj_Android_1.0_1"
                    + StringUtils.nullToEmpty(page.context.getResources()
                    .getString(R.string.channel_id)));

            Log.d("WebPageClient", "-------------------------------url = " + url);
            // The true returned below, after this loadUrl, makes the WebView show the rewritten
            // URL instead of the original.
            page.webView.loadUrl(url);
        } else if (url.startsWith(page.tmallMobileUrl)) {
            page.webView.loadUrl(url);
        } else {
            if (url.startsWith("http://login.m.taobao.com")) {
                Toast.makeText(page.context, "请使用淘宝账号登陆", Toast.LENGTH_LONG).show();
            }
            // false lets the WebView load the URL itself; the login host only adds a toast first.
            return false;
        }

        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.d("WebPageClient", "--shouldInterceptRequest url=" + url);
        // With no interceptor, null lets the WebView fetch the URL normally. intercept() is called
        // without the URL, and a null answer falls back to the platform default.
        if (page.responseInterceptor == null) {
            return null;
        }
        WebResourceResponse response = page.responseInterceptor.intercept();
        if (response == null) {
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("WebPageClient", "onPageStarted mRequestLoading = "
                + page.loadingView + " ,url = " + url + "***");
        super.onPageStarted(view, url, favicon);

        if (page.webView.getOnPageStartListener() != null) {
            page.webView.getOnPageStartListener().onPageStart(view);
        }
        // The script hides and removes the element with id smartAd, then hides it again every 100
        // ms. It runs at each page start and again at finish unless SettingFlags.appKey is
        // "taobao".
        page.webView.loadUrl("javascript:" + page.hideAdScript);
        page.webView.setUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("liunz4", "onPageFinished url=" + url);
        if (page.webView.getPageOnFinishedListener() != null) {
            page.webView.getPageOnFinishedListener().onPageFinished(view, url);
        }
        if(!"taobao".equals(AppConstants.SettingFlags.appKey)){
            page.webView.loadUrl("javascript:" + page.hideAdScript);
        }
    }

    /**
     * 资源加载
     */
    @Override
    public void onLoadResource(WebView view,
                               String url) {
        Log.d("WebPageClient", "onLoadResource url = " + url
                + ",mRequestLoading = " + page.loadingView);
        // Only a view that is GONE is revealed, and only by a resource outside the built-in
        // android_asset webkit path; clearView drops the old content before the view reappears.
        if ((page.webView.getVisibility() == View.GONE)
                && (!url
                    .startsWith("file:///android_asset/webkit/"))) {
            page.webView.clearView();
            page.webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面加载失败时提示错误
     */
    @Override
    public void onReceivedError(WebView webview, int errorCode,
                                String description, String failingUrl) {
        Log.d("WebPageClient", "onReceivedError errorCode = " + errorCode + ","
                + description);
        page.receivedError = true;
        // ERROR_UNSUPPORTED_SCHEME still sets the flag but shows no retry toast.
        if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            Toast.makeText(page.context,
                    page.context.getString(R.string.detail_retry_prompt),
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load instead of proceeding.
        handler.cancel();
    }
}
