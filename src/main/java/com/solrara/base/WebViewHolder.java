/*
 * Base that applies the shared WebView settings in its constructor. These are utf-8 default text,
 * a JavaScript interface named "stub" on newer platforms, no saved passwords or form data, and no
 * zoom. JavaScript, DOM storage and file access are on, with an app cache in the app's cache
 * directory. Subclasses reach the view through the protected webView field.
 */
package com.solrara.base;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebSettings;

import com.solrara.progress.ProgressListener;
import com.solrara.taoke.view.WuyouWebview;

public abstract class WebViewHolder {

    class JavascriptStub {
    }

    protected WuyouWebview webView;
    private final Context context;
    private final ProgressListener progressListener;
    public static final String TAG = WebViewHolder.class.getSimpleName();
    private final Handler handler = new Handler();
    public WebSettings settings;

    public WebViewHolder(Context context, WuyouWebview webView) {
        this(context, webView, null);
    }

    public WebViewHolder(Context context, WuyouWebview webView,
                         ProgressListener listener) {
        this.context = context;
        this.progressListener = listener;
        this.webView = webView;
        settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // From API 17 only @JavascriptInterface methods are callable, and the registered class has
        // none; below 17 script could call its inherited methods, so it is not added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JavascriptStub(), "stub");
        }
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);

        //开启dom storage，使js可以使用本地储存
        webView.getSettings().setDomStorageEnabled(true);
        //设置appcache最大容量
        webView.getSettings().setAppCacheMaxSize(1024*1024*8);
        //appcache放在应用的data缓存目录下
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        //设置允许访问文件
        webView.getSettings().setAllowFileAccess(true);

        //开启appcache
        webView.getSettings().setAppCacheEnabled(true);

    }

}
