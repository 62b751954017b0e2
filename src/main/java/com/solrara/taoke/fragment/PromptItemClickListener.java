/*
 * Handles taps on prompt list rows by reading the text of the row's searcherPromptItemTextView and
 * passing it to the search fragment as its keyword.
 */
package com.solrara.taoke.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.haohuojie.taoke.R;

/**
 * AutoList的监听器
 */
class PromptItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    PromptItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyword = ((TextView) view.findViewById(R.id.searcherPromptItemTextView)).getText().toString();
        fragment.fillKeyword(keyword);
    }
}
