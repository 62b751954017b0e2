// Stand-in for the Taobao TAE trade SDK's entry point com.taobao.tae.sdk.TaeSDK.
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.ui.TradeWebViewActivity;
import com.taobao.tae.sdk.webview.BaseWebViewActivity;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class TaeSDK {

    /** Item pages on the API host: ITEM_URL + itemId. */
    public static final String ITEM_URL = "http://api.shop.example/item/";

    public static void asyncInit(Context context, InitResultCallback callback) {
        // Succeeds at once, initialising nothing.
        callback.onSuccess();
    }

    /**
     * Keeps the trade callback for TradeWebViewActivity and opens it on the item's page.
     */
    public static void showTaokeItemDetail(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings uiSettings, String itemId, int itemType,
            Map<String, String> exParams, TaokeParams taokeParams) {
        CallbackContext.tradeProcessCallback = callback;
        // Ignores itemType, exParams and taokeParams; always opens ITEM_URL plus itemId.
        Intent intent = new Intent(activity, TradeWebViewActivity.class);
        intent.putExtra(BaseWebViewActivity.EXTRA_URL, ITEM_URL + itemId);
        if (uiSettings != null) {
            intent.putExtra(BaseWebViewActivity.EXTRA_TITLE, uiSettings.title);
        }
        activity.startActivity(intent);
    }
}
