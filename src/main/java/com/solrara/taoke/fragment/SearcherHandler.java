/*
 * Handler that passes message codes on to its TopicSearchFragment: 13 finishes the search, 14
 * resets the input, and any other code is ignored.
 */
package com.solrara.taoke.fragment;

import android.os.Handler;
import android.os.Message;

class SearcherHandler extends Handler {

	final TopicSearchFragment searcher;

	SearcherHandler(TopicSearchFragment searcher) {
		this.searcher = searcher;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 13:
				searcher.finishSearch();
				break;
			case 14:
				searcher.resetInput();
				break;
			default:
				break;
		}
	}
}
