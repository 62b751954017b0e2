// Stand-in for the Taobao TAE trade SDK's task.TaobaoReturnTask.
package com.taobao.tae.sdk.task;

import android.webkit.WebView;

import com.taobao.tae.sdk.ui.TradeWebViewActivity;

/**
 * Handles the return from the Taobao app by querying the order result.
 */
public class TaobaoReturnTask {

    private final TradeWebViewActivity activity;

    public TaobaoReturnTask(TradeWebViewActivity activity, WebView webView) {
        this.activity = activity;
    }

    public void execute(String bizOrderIds) {
        new QueryOrderResultTask(activity).execute();
    }
}
