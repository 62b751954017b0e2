/*
 * Hides the soft keyboard of the fragment's input box on every touch, returning false so the view
 * still handles the touch itself.
 */
package com.solrara.taoke.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * ListView滚动时隐藏软键盘监听
 * 
 */
class PromptTouchListener implements View.OnTouchListener {
    final SearchFragment fragment;

    PromptTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.toggleKeyboard(false, fragment.inputEdit);
        return false;
    }
}
