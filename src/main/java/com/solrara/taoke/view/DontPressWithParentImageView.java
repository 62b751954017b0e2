/*
 * Keeps the image unpressed while its parent is pressed: a press passed down from a pressed parent
 * is dropped, while the image's own presses and every release still reach the normal pressed
 * state.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that is not shown pressed when its pressed state comes from its parent.
 */
public class DontPressWithParentImageView extends ImageView {

	public DontPressWithParentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
