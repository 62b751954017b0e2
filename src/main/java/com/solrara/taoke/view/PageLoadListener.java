/*
 * Declares a single callback, onWebViewHidden, with no arguments and no result.
 */
package com.solrara.taoke.view;

public interface PageLoadListener {
	void onWebViewHidden();
}
