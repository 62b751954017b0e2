/*
 * Receives the outcome of a trade flow from the SDK's TradeProcessCallback and logs it under the
 * "baichuan" tag. A failure logs its message and a successful payment logs the TradeResult;
 * nothing reaches the host fragment.
 */
package com.dortefen.catelist;

import android.util.Log;

import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TradeResult;

class TradePayCallback implements TradeProcessCallback {

    final GoodsListFragment host;

    TradePayCallback(GoodsListFragment host) {
        this.host = host;
    }

    @Override
    public void onFailure(int code, String message) {
        Log.d("baichuan", "onFailure : " + message);
    }

    @Override
    public void onPaySuccess(TradeResult result) {
        Log.d("baichuan", "onPaySuccess : " + result);
    }
}
