/*
 * When run, builds a javascript: url that calls TaeBridge.onSuccess with the request id and the
 * JSON, passed through escapeBackslashes, as a single-quoted string, and loads it through
 * BridgeCallbackContext.
 */
package com.taobao.tae.sdk.webview;

/**
 * Passes a success result (JSON) to the page's bridge callback for the context's request.
 */
class SuccessRunnable implements Runnable {

    private final BridgeCallbackContext context;
    private final String jsonStr;

    SuccessRunnable(BridgeCallbackContext context, String jsonStr) {
        this.context = context;
        this.jsonStr = jsonStr;
    }

    @Override
    public void run() {
        BridgeCallbackContext.loadUrl(context, "javascript:window.TaeBridge.onSuccess("
                + context.requestId + ",'" + BridgeCallbackContext.escapeBackslashes(jsonStr) + "');");
    }
}
