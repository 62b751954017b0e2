// Stand-in for the Taobao TAE trade SDK's callback.TradeProcessCallback.
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

public interface TradeProcessCallback {

    void onFailure(int code, String message);

    void onPaySuccess(TradeResult tradeResult);
}
