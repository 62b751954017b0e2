/*
 * When run, builds a javascript: url that calls TaeBridge.onFailure with the request id and the
 * JSON, passed through escapeBackslashes, as a single-quoted string, and loads it through
 * BridgeCallbackContext.
 */
package com.taobao.tae.sdk.webview;

/**
 * Passes a failure result (JSON) to the page's bridge callback for the context's request.
 */
class FailureRunnable implements Runnable {

    private final BridgeCallbackContext context;
    private final String jsonStr;

    FailureRunnable(BridgeCallbackContext context, String jsonStr) {
        this.context = context;
        this.jsonStr = jsonStr;
    }

    @Override
    public void run() {
        BridgeCallbackContext.loadUrl(context, "javascript:window.TaeBridge.onFailure("
                + context.requestId + ",'" + BridgeCallbackContext.escapeBackslashes(jsonStr) + "');");
    }
}
