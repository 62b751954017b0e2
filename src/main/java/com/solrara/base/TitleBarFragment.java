/*
 * Fragment base whose title bar's left layout and left button both lead back: a click logs a
 * "back" event with MobclickAgent and finishes the host activity. Subclasses call initTitleBar
 * with their root view to wire those clicks, and setTitle to hide the left button and show a
 * title.
 */
package com.solrara.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.haohuojie.taoke.R;
import com.solrara.util.ClassNameUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class TitleBarFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = ClassNameUtils
			.getSimpleClassName(TitleBarFragment.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		setUserVisibleHint(true);
	}

	/**
	 * 初始化TitleBar
	 */
	public void initTitleBar(View rootView) {
		// Both views must be in rootView, or setOnClickListener throws NullPointerException, and
		// the left button must be an ImageButton or the cast throws.
		ImageButton imgBtn = (ImageButton) rootView
				.findViewById(R.id.title_left_btn);
		View layout = rootView.findViewById(R.id.public_title_left_layout);

		layout.setOnClickListener(this);
		imgBtn.setOnClickListener(this);
	}

	protected void setTitle(View rootView, String title) {
		rootView.findViewById(R.id.title_left_btn)
				.setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.wuyou_public_title_textview))
				.setText(title);
		rootView.findViewById(R.id.wuyou_public_title_textview)
				.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick keep this back handling only if they call this method.
		Log.d(TAG, "super fragment onclick");
		switch (v.getId()) {
		case R.id.public_title_left_layout:
		case R.id.title_left_btn:
			goBack();
			break;
		default:
			break;
		}
	}

	public void goBack() {
		MobclickAgent.onEvent(getActivity(), "back");
		// The fragment must be attached, or getActivity returns null and this line throws.
		this.getActivity().finish();
	}

}
