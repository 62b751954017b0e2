// Stand-in for the Taobao TAE trade SDK's task.QueryOrderResultTask.
package com.taobao.tae.sdk.task;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.ui.TradeWebViewActivity;

/**
 * Queries whether the activity's orders are paid. There is no order service here, so the
 * answer is always unpaid unless a test sets paidResult.
 */
public class QueryOrderResultTask {

    /** Test hook: the paid result to report; null means unpaid. */
    public static TradeResult paidResult;

    private final TradeWebViewActivity activity;

    public QueryOrderResultTask(TradeWebViewActivity activity) {
        this.activity = activity;
    }

    public void execute() {
        if (paidResult != null) {
            activity.setResult(paidResult);
        } else {
            activity.setResult(ResultCode.SYSTEM_EXCEPTION);
        }
    }
}
