// Stand-in for the Taobao TAE trade SDK's webview.TaeWebViewUiSettings.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {

    public String title;
}
