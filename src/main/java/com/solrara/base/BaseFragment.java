/*
 * Abstract fragment base that implements BundleProvider. In onCreate it stores the host activity
 * as a Context in the public activity field and marks itself visible to the user, so activity
 * stays null until onCreate runs.
 */
package com.solrara.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solrara.taoke.fragment.BundleProvider;
import com.solrara.util.ClassNameUtils;

public abstract class BaseFragment extends Fragment implements BundleProvider {
	private static final String TAG = ClassNameUtils
			.getSimpleClassName(BaseFragment.class);
	public Context activity;

	/**
	 * 创建Fragment的时候调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		setUserVisibleHint(true);
	}

}
