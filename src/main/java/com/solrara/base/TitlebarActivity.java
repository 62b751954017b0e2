/*
 * Activity base that fixes the setup order. onCreate hands the launch extras, or null, to
 * handleExtras. initAll then runs initContent, builds the title bar, and runs loadData, initEvents
 * and bindTitleClicks. Clicks on the left layout or left button call onBack, which finishes the
 * activity unless a subclass overrides it.
 */
package com.solrara.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.haohuojie.taoke.R;
import com.solrara.util.ClassNameUtils;

/**
 * <标题栏页面>
 */
public abstract class TitlebarActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ClassNameUtils
			.getSimpleClassName(TitlebarActivity.class);
	public TitleBarViews titleBar;

	public TitleBarViews getTitleBar() {
		return titleBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle args = (intent == null ? null : intent.getExtras());
		handleExtras(args);

		// Runs after handleExtras, so every setup step can use the extras.
		initAll();
	}

	public void initAll() {
		initContent();
		// TitleBarViews looks its views up in the window, so initContent must set the layout first
		// or every title-bar field stays null; getTitleBar returns null until this step runs.
		createTitleBar();
		loadData();
		initEvents();
		bindTitleClicks();
	}

	private void createTitleBar() {
		titleBar = new TitleBarViews(getWindow());
	}

	public void bindTitleClicks() {
		// Each view is wired only if it was found; centerLayout and titleText get no listener.
		if (getTitleBar().leftButton != null) {
			getTitleBar().leftButton.setOnClickListener(this);
		}

		if (getTitleBar().leftLayout != null) {
			getTitleBar().leftLayout.setOnClickListener(this);
		}

		if (getTitleBar().rightLayout != null) {
			getTitleBar().rightLayout.setOnClickListener(this);
		}

		if (getTitleBar().rightButton != null) {
			getTitleBar().rightButton.setOnClickListener(this);
		}

	}

	public abstract void initContent();

	public abstract void loadData();

	public abstract void initEvents();

	public abstract void handleExtras(Bundle extras);

	@Override
	public void onClick(View v) {
		Log.d(TAG, "super activity onclick");
		switch (v.getId()) {
		case R.id.public_title_left_layout:
		case R.id.title_left_btn:
			onBack();
			break;
		default:
			break;
		}
	}

	public void onBack() {
		finish();
	}
}
