// Stand-in for the Taobao TAE trade SDK's com.taobao.tae.sdk.WebCookieHelper.
package com.taobao.tae.sdk;

import android.webkit.CookieManager;

public class WebCookieHelper {

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void syncCookies() {
        CookieManager.getInstance().flush();
    }
}
