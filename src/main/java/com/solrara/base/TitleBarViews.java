/*
 * Holds the shared title-bar views, looked up once from a Window and kept in public fields that
 * callers change directly.
 */
package com.solrara.base;

import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haohuojie.taoke.R;

/**
 * 标题栏对象
 */
public class TitleBarViews {
	public ImageButton leftButton;
	public View leftLayout;
	public ImageButton rightButton;
	public View rightLayout;
	public RelativeLayout centerLayout;
	public TextView titleText;

	public TitleBarViews(Window window) {
		// The lookups happen at construction, so the window's content must already be set. A
		// missing id leaves its field null, and a view of another type throws ClassCastException.
		leftButton = (ImageButton) window.findViewById(R.id.title_left_btn);
		leftLayout = window.findViewById(R.id.public_title_left_layout);
		rightButton = (ImageButton) window.findViewById(R.id.title_right_btn);
		rightLayout = window.findViewById(R.id.public_title_right_layout);
		centerLayout = (RelativeLayout) window
				.findViewById(R.id.title_center_layout);
		titleText = (TextView) window
				.findViewById(R.id.wuyou_public_title_textview);
	}

	public void setTitle(String title) {
		// Requires the title view to have been found; TitlebarActivity null-checks the buttons and
		// layouts but not this view.
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
	}

}
