// Stand-in for the Taobao TAE trade SDK's util.CommonUtils.
package com.taobao.tae.sdk.util;

import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;

public class CommonUtils {

    public static void onFailure(TradeProcessCallback callback, ResultCode resultCode) {
        if (callback != null) {
            callback.onFailure(resultCode.code, resultCode.message);
        }
    }
}
