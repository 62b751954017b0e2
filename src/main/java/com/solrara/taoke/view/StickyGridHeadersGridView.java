/*
 * Extends GridView with two listener slots, one for header clicks and one for header long clicks.
 * The setters store the listeners in package-private fields, where other classes in the package
 * can reach them.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose section headers report clicks and long clicks. Header views hold a TextView
 * with id android.R.id.text1.
 */
public class StickyGridHeadersGridView extends GridView {

	public interface OnHeaderClickListener {
		/**
		 * Receives the header view and its id rather than a position.
		 */
		void onHeaderClick(AdapterView<?> parent, View view, long id);
	}

	public interface OnHeaderLongClickListener {
		boolean onHeaderLongClick(AdapterView<?> parent, View view, long id);
	}

	OnHeaderClickListener headerClickListener;
	OnHeaderLongClickListener headerLongClickListener;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		headerClickListener = listener;
	}

	public void setOnHeaderLongClickListener(OnHeaderLongClickListener listener) {
		headerLongClickListener = listener;
	}
}
