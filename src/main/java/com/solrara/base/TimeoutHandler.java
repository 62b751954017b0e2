/*
 * Handler that runs WebPageClient's recovery steps. Message 12 stops, resets, clears and hides the
 * view through handleWebError, but only while ready is set. Message 102 calls hideWebView, and
 * other codes are ignored.
 */
package com.solrara.base;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TimeoutHandler extends Handler {
    final WebPageClient page;

    TimeoutHandler(final WebPageClient client) {
        super();
        this.page = client;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 12:
                Log.d("WebPageClient", "web load timeout");
                if (page.ready) {
                    page.handleWebError(true);
                }
                break;
            case 102:
                page.hideWebView();
                break;
            default:
                break;
        }
    }
}
