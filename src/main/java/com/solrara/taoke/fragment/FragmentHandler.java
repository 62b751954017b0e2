/*
 * Routes handler messages to the search fragment: what 13 exits search, what 14 clears the input,
 * and any other code is ignored.
 */
package com.solrara.taoke.fragment;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {
    final SearchFragment fragment;

    FragmentHandler(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 13:
            fragment.exitSearch();
            break;
        case 14:
            fragment.clearInput();
            break;
        default:
            break;
        }
    }
};
