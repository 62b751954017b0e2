/*
 * Receives trade-process results and only writes them to the debug log under the "baichuan" tag:
 * the message on failure, or the TradeResult on success.
 */
package com.solrara.taoke.fragment;

import android.util.Log;

import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TradeResult;

class PayCallback implements TradeProcessCallback {
	final GoodsListBigPicFragment fragment;

	PayCallback(GoodsListBigPicFragment fragment) {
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
