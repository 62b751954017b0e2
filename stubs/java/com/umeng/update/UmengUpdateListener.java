// Stand-in for Umeng update's com.umeng.update.UmengUpdateListener.
package com.umeng.update;

public interface UmengUpdateListener {

    /** Status: an update is offered (response set). */
    int YES = 0;
    /** Status: no update (response null). */
    int NO = 1;

    void onUpdateReturned(int status, UpdateResponse response);
}
