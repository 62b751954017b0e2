/*
 * A Runnable that, when run, passes its stored trade result to onPaySuccess on the static trade
 * callback in CallbackContext.
 */
package com.taobao.tae.sdk.ui;

import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.model.TradeResult;

/**
 * Hands a paid trade result to the trade callback on the main thread.
 */
class TradeResultRunnable implements Runnable {

    private final TradeWebViewActivity activity;
    private final TradeResult tradeResult;

    TradeResultRunnable(TradeWebViewActivity activity, TradeResult tradeResult) {
        this.activity = activity;
        this.tradeResult = tradeResult;
    }

    @Override
    public void run() {
        // The callback field is read when the runnable runs, not when it is constructed.
        CallbackContext.tradeProcessCallback.onPaySuccess(tradeResult);
    }
}
