/*
 * Draws one dot per page, centred in the view, and a highlight dot at the pager's fractional
 * scroll position. Call setCount before onPageScrolled, because the dot count sets the measured
 * width and is the modulo that onPageScrolled uses for the position.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page. The current page's dot follows the pager's scroll position.
 */
public class PagerIndicator extends View {

	private int count;
	private float position;
	private final float radius;
	private final float spacing;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		spacing = 12 * density;
		dotPaint.setColor(0x88FFFFFF);
		currentPaint.setColor(0xFFFF5000);
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset) {
		// The modulo maps a position from a pager with more items than dots back onto the dots;
		// for example, position 7 with 5 dots and offset 0.25 gives 2.25, a quarter of the way
		// from the third dot to the fourth.
		this.position = position % count + positionOffset;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (count * spacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (spacing) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre of the first dot: the row is count * spacing wide and centred in the view, and
		// each dot sits in the middle of its spacing-wide cell.
		float left = (getWidth() - count * spacing) / 2 + spacing / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, dotPaint);
		}
		if (count > 0) {
			canvas.drawCircle(left + position * spacing, cy, radius, currentPaint);
		}
	}
}
