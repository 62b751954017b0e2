/*
 * Receives the result of the SDK's asynchronous initialization started by CommonApplication and
 * only logs it, so neither outcome changes any state.
 */
package com.solrara.application;

import android.util.Log;

import com.taobao.tae.sdk.callback.InitResultCallback;

class InitCallback implements InitResultCallback {

    final CommonApplication app;

    InitCallback(CommonApplication app) {
        this.app = app;
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        Log.d("baichuan", "asyncInit onFailure : " + errorMsg);
    }

    @Override
    public void onSuccess() {
        Log.d("baichuan", "onSuccess");

    }

}
