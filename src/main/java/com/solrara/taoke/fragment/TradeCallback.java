/*
 * Receives trade SDK results and only logs them under the "baichuan" tag: failures with their
 * message, successful payments with the TradeResult. The held fragment is not used.
 */
package com.solrara.taoke.fragment;

import android.util.Log;

import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TradeResult;

class TradeCallback implements TradeProcessCallback {
    
    final GoodsListFragment fragment;

    TradeCallback(GoodsListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onFailure(int code, String msg) {

        Log.d("baichuan", "onFailure : " + msg);
    }

    @Override
    public void onPaySuccess(TradeResult result) {

        Log.d("baichuan", "onPaySuccess : " + result);
    }
}
