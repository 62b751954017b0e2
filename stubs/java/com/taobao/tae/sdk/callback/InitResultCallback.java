// Stand-in for the Taobao TAE trade SDK's callback.InitResultCallback.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
