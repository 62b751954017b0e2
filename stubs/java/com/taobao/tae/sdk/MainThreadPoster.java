// Stand-in for the Taobao TAE trade SDK's com.taobao.tae.sdk.MainThreadPoster.
package com.taobao.tae.sdk;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
