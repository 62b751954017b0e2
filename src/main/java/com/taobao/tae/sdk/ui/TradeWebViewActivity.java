/*
 * Web view screen for trade pages that turns results from the pay, H5 login and Taobao activities
 * into outcomes for CallbackContext.tradeProcessCallback. Every failure or cancel goes through
 * notifyFailureAndFinish, which reports the ResultCode and closes the screen, while a TradeResult
 * is posted to the main thread only when a callback is registered. Cookies are cleared when the
 * screen is destroyed.
 */
package com.taobao.tae.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.tae.sdk.MainThreadPoster;
import com.taobao.tae.sdk.WebCookieHelper;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.constant.RequestCode;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.login.helper.LoginHelper;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.task.QueryOrderResultTask;
import com.taobao.tae.sdk.task.TaobaoReturnTask;
import com.taobao.tae.sdk.util.CommonUtils;
import com.taobao.tae.sdk.util.TaeSdkLog;
import com.taobao.tae.sdk.webview.BaseWebViewActivity;

import java.util.List;

/**
 * webView Activity,用于打开交易页面
 */
public class TradeWebViewActivity extends BaseWebViewActivity {

    private static final String TAG = TradeWebViewActivity.class.getSimpleName();

    public List<Long> orderIds;
    
    /**
     * Reports the code to the trade callback first and then finishes, so each failure path ends
     * the screen.
     */
    private void notifyFailureAndFinish(ResultCode resultCode) {
        CommonUtils.onFailure(CallbackContext.tradeProcessCallback, resultCode);
        finish();
    }    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.OPEN_PAY) {
            // No result data from the pay screen is treated as a user cancel.
            if (data == null) {
                setResult(ResultCode.USER_CANCEL);
                return;
            }
            String resultStatus = data.getStringExtra("resultStatus"); 
            String memo = data.getStringExtra("memo");
            if (TaeSdkLog.isLogEnabled()) {
                String action = data.getAction();
                String result = data.getStringExtra("result");
                String openTime = data.getStringExtra("openTime");
                String netError = data.getStringExtra("netError");
                TaeSdkLog.d(TAG, "action = [" + action + "], resultStatus = " 
                        + resultStatus + ", memo = [" + memo 
                        + "], result = [" + result + "]" + ",openTime = [" + openTime 
                        + ", netError = [" +netError + "]");
                
            }
            
           
            // 9000 starts a task that queries the order result; 6001 counts as a user cancel; any
            // other status shows the memo text and reports SYSTEM_EXCEPTION.
            if (TextUtils.equals("9000", resultStatus)) {
                QueryOrderResultTask task = new QueryOrderResultTask(this);
                task.execute();
            } else if (TextUtils.equals("6001", resultStatus)) {
                setResult(ResultCode.USER_CANCEL);
            } else {
                Toast.makeText(getApplicationContext(), memo, Toast.LENGTH_LONG).show();
                setResult(ResultCode.SYSTEM_EXCEPTION);
            }
    
        } else if (requestCode == RequestCode.OPEN_H5_LOGIN) {
            // A successful H5 login reloads the current page; any other result cancels the trade.
            if (resultCode == ResultCode.SUCCESS.code) {
                taeWebView.reload();
            } else {
                setResult(ResultCode.USER_CANCEL);
            }
        } else if (requestCode == RequestCode.OPEN_TAOBAO) {
            // The Taobao result extra is handed to TaobaoReturnTask together with the web view; a
            // result code other than OK or cancel clears the login state and shows login again.
            if (resultCode == RESULT_OK) {
                String bizOrderIdStr = data.getStringExtra("result");
                TaobaoReturnTask task = new TaobaoReturnTask(this, taeWebView);
                task.execute(bizOrderIdStr);
            } else if (resultCode == RESULT_CANCELED) {
                setResult(ResultCode.USER_CANCEL);
            } else {
                TaeSdkLog.e(TAG, "taobao return " + resultCode);
                LoginHelper.clearLoginState();
                LoginHelper.showLogin(this);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // Reports the cancel before the default back handling runs.
        notifyFailureAndFinish(ResultCode.USER_CANCEL);
        super.onBackPressed();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taeWebView.setWebViewClient(new TradeWebViewClient(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (TaeSdkLog.isLogEnabled()) {
            TaeSdkLog.d(TAG, "remove cookies");
        }
        WebCookieHelper.clearCookies();
        WebCookieHelper.syncCookies();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Loads a url passed in a new intent into the existing web view; intents without one are
        // ignored.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            if (url != null) {
                taeWebView.loadUrl(url);
            }
        }
    }

    /**
     * Overload that routes a failure ResultCode through notifyFailureAndFinish; it is distinct
     * from Activity.setResult(int).
     */
    public void setResult(final ResultCode resultCode) {
        notifyFailureAndFinish(resultCode);
    }

    public void setResult(final TradeResult tradeResult) {

        // With no registered callback the result is dropped, but the screen still finishes.
        if (CallbackContext.tradeProcessCallback != null) {
            MainThreadPoster.post(new TradeResultRunnable(this, tradeResult));
        }
        finish();
    }
}
