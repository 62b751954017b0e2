// Stand-in for Umeng feedback's com.umeng.fb.FeedbackAgent; the service is gone, so it opens nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    /**
     * Umeng's agent opens its feedback screen here.
     */
    public void startFeedbackActivity() {
    }
}
