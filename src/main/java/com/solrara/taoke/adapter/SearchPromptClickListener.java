/*
 * Handles a tap on a suggestion's image. It fills the search box with that suggestion's text,
 * places the cursor after the last character, and empties the suggestion list by giving it a new
 * adapter over an empty list with the same layout, input and list view.
 */
package com.solrara.taoke.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

class SearchPromptClickListener implements View.OnClickListener {
	final SearchPromptAdapter adapter ;
	private final String text;

	SearchPromptClickListener(SearchPromptAdapter adapter, String text) {
		this.adapter = adapter;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		adapter.input.setText(text);
		adapter.input.setSelection(text.length());

		ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
		SearchPromptAdapter<HashMap<String, Object>> emptyAdapter = new SearchPromptAdapter<HashMap<String, Object>>(adapter.context,
				adapter.layoutId, listMap, adapter.input, adapter.list);
		adapter.list.setAdapter(emptyAdapter);
		
	}

}
