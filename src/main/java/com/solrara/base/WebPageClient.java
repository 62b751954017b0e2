/*
 * Controller that ties a WuyouWebview to the PageWebViewClient, PageChromeClient and
 * TimeoutHandler it creates, all of which read and write this object's package fields. The
 * constructor installs both clients and the page-cache setting, then marks the page ready and
 * stores the context and progress listener. handleWebError and hideWebView are the recovery steps
 * the handler uses to stop, reset and hide the view.
 */
package com.solrara.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.solrara.progress.ProgressListener;
import com.solrara.taoke.view.PageLoadListener;
import com.solrara.taoke.view.WuyouWebview;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 简单页面共用的webview控制器
 */
@SuppressLint("NewApi")
public class WebPageClient extends WebViewHolder implements View.OnClickListener {
    public interface ResponseInterceptor {
        WebResourceResponse intercept();
    }

    /**
     * Set in the constructor; TimeoutHandler acts on a timeout only while this is true.
     */
    boolean ready;
    ProgressListener progressListener;
    PageLoadListener loadingView;
    private String currentUrl = null;
    /**
     * The no-argument Handler binds to the Looper of the thread building this object, so
     * construction must happen on a thread that has a Looper, or the constructor throws.
     */
    public Handler timeoutHandler = new TimeoutHandler(this);
    ResponseInterceptor responseInterceptor;
    Context context = null;
    boolean receivedError;
    private boolean enabled = true;
    String hideAdScript =
            "function hiddleAd(){var __qjk33a=document.getElementById('smartAd');__qjk33a.style.display='none';document.body.removeChild(__qjk33a);}setInterval(\"document.getElementById('smartAd').style.display='none'\", 100);hiddleAd()";
    String taobaoDetailUrl = "http://item.taobao.com/item.htm";
    String taobaoMobileUrl = "http://a.m.taobao.com";
    String tmallMobileUrl = "http://a.m.tmall.com";
    /**
     * Field initializers run after the WebViewHolder constructor and before the body below, so
     * both clients exist by the time initWebView installs them.
     */
    private WebViewClient webViewClient = new PageWebViewClient(this);
    private WebChromeClient chromeClient = new PageChromeClient(this);
    public WebPageClient(WuyouWebview webView, Context context,
                         ProgressListener listener) {
        super(context, webView);
        initWebView();
        ready = true;
        this.context = context;
        // Must be non-null, because PageChromeClient calls it on every progress change.
        this.progressListener = listener;
    }

    public void initWebView() {
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();

        // 启用性能优化
        try {
            @SuppressWarnings("rawtypes")
            Class webSettingsClassic = Class
                    .forName("android.webkit.WebSettingsClassic");
            @SuppressWarnings("unchecked")
            Method setPageCacheCapacity = webSettingsClassic.getMethod("setPageCacheCapacity",
                    int.class);
            // Reflection reaches setPageCacheCapacity, asking for 5 cached pages, only where
            // WebSettingsClassic exists and webSettings is one. On other platforms the failure is
            // caught and the step is skipped.
            setPageCacheCapacity.invoke(webSettings, 5);
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        webSettings.setDomStorageEnabled(true);
    }

    final void handleWebError(boolean clear) {
        Log.d("WebPageClient", "handleWebError() clear = " + clear);
        webView.stopLoading();
        webView.resetState();
        // Without clear, the view only stops and resets, keeping its content and visibility.
        if (clear) {
            webView.clearView();
            hideWebView();
        }
    }

    public void hideWebView() {
        webView.stopLoading();
        webView.resetState();
        // INVISIBLE keeps the view's layout space; loadingView, when set, is told that the view is
        // hidden.
        webView.setVisibility(View.INVISIBLE);
        if (loadingView != null) {
            loadingView.onWebViewHidden();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
