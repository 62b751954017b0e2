// Stand-in for the Taobao TAE trade SDK's callback.CallbackContext.
package com.taobao.tae.sdk.callback;

public class CallbackContext {

    /** Set by TaeSDK.showTaokeItemDetail, read by TradeWebViewActivity. */
    public static TradeProcessCallback tradeProcessCallback;
}
