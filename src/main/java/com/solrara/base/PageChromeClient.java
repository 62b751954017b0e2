/*
 * Chrome client owned by a WebPageClient. It forwards each loading-progress value to the page's
 * progressListener and logs console messages, while its dialog and window overrides only defer to
 * the platform defaults. Its one field, page, is the WebPageClient whose state PageWebViewClient
 * and TimeoutHandler also use.
 */
package com.solrara.base;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PageChromeClient extends WebChromeClient {
    final WebPageClient page;

    PageChromeClient(final WebPageClient client) {
        super();
        this.page = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // progressListener must be set, or each progress update throws NullPointerException.
        page.progressListener.onProgress(newProgress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        // Returning the default result leaves the WebView to handle the alert as it normally
        // would; the confirm and prompt overrides below do the same.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        Log.d("WebPageClient", "--onConsoleMessage message:" + message
                + ",lineNumber:" + lineNumber + ",sourceId:" + sourceID);
    }
}
