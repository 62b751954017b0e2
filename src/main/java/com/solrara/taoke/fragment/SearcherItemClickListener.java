/*
 * Starts a search from a tapped prompt row. It reads the keyword text from the row's
 * searcherPromptItemTextView and passes it to the fragment's doSearch with an empty second
 * argument.
 */
package com.solrara.taoke.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.haohuojie.taoke.R;

class SearcherItemClickListener implements AdapterView.OnItemClickListener {

	final TopicSearchFragment searcher;

	SearcherItemClickListener(TopicSearchFragment searcher) {
		this.searcher = searcher;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView key = (TextView) view.findViewById(R.id.searcherPromptItemTextView);
		String keyword = key.getText().toString();
		searcher.doSearch(keyword, "");
	}
}
