// Stand-in for the Taobao TAE trade SDK's util.TaeSdkLog.
package com.taobao.tae.sdk.util;

import android.util.Log;

public class TaeSdkLog {

    public static boolean isLogEnabled() {
        return true;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
