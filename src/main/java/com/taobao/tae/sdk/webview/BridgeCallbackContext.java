/*
 * Carries a WebView and a request id for answering a page's bridge call. The failure and success
 * overloads reduce a ResultCode or Result to a JSON string, then post a runnable on the main
 * thread to deliver it.
 */
package com.taobao.tae.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.tae.sdk.MainThreadPoster;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.util.GsonUtils;

public class BridgeCallbackContext {

    public WebView webView;
    public int     requestId;

    /**
     * Doubles backslashes so the string can be embedded in a JavaScript call.
     */
    static String escapeBackslashes(String str) {
        return str.replace("\\", "\\\\");
    }

    /**
     * Loads the url in the context's WebView, if there is one.
     */
    static void loadUrl(BridgeCallbackContext context, String url) {
        if (context.webView != null) {
            context.webView.loadUrl(url);
        }
    }

    /**
     * 获取activity
     */
    public Activity getActivity() {
        // Needs a non-null webView whose context is an Activity; otherwise this throws.
        return (Activity) webView.getContext();
    }

    public void onFailure(final ResultCode resultCode) {
        // Wraps the code in a Result, which the next overload serializes with GsonUtils.
        this.onFailure(Result.result(resultCode));
    }

    public void onFailure(final Result<?> result) {
        this.onFailure(GsonUtils.toJson(result));
    }

    public void onFailure(final String jsonStr) {
        MainThreadPoster.post(new FailureRunnable(this, jsonStr));
    }

    public void success(final Result<?> result) {
        this.success(GsonUtils.toJson(result));
    }

    /**
     * 回调H5
     */
    public void success(final String jsonStr) {
        MainThreadPoster.post(new SuccessRunnable(this, jsonStr));
    }
}
