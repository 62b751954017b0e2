/*
 * Lets a fragment supply a Bundle, given whether an arrow shows.
 */
package com.solrara.taoke.fragment;

import android.os.Bundle;

public interface BundleProvider {
	public Bundle buildBundle(boolean isArrowShow);
}
