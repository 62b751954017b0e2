/*
 * On every touch, calls the fragment's toggleKeyboard with false for its inputEdit, then returns
 * false so the touch stays unconsumed.
 */
package com.solrara.taoke.fragment;

import android.view.MotionEvent;
import android.view.View;

class SearcherTouchListener implements View.OnTouchListener {

	final TopicSearchFragment searcher;

	SearcherTouchListener(TopicSearchFragment searcher) {
		this.searcher = searcher;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		searcher.toggleKeyboard(false, searcher.inputEdit);
		return false;
	}
}
