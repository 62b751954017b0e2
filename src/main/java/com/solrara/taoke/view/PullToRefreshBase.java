/*
 * Lays out a header above a view supplied by the subclass, and turns a downward drag that begins
 * while that view is at its top into a refresh. onInterceptTouchEvent records the down point and
 * claims the gesture once the finger moves down past the touch slop. onTouchEvent then grows the
 * header with the drag, and a release beyond the header's height calls setRefreshing and then the
 * listener. While refreshing, touches are left to the children until onRefreshComplete hides the
 * header again.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout holding a refresh header above the refreshable view. Pulling down while the
 * view is at its top shows the header; releasing past the header's height starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int HEADER_HEIGHT_DP = 60;
	// The header grows by half the finger's travel.
	private static final float FRICTION = 2.0f;

	private final LinearLayout headerView;
	private final TextView hintView;
	private final ProgressBar progressBar;
	private final int headerHeight;
	private final int touchSlop;
	/**
	 * Package-private so subclasses can use it. The constructor sets it by calling
	 * createRefreshableView, which therefore runs before any subclass field is initialised.
	 */
	T refreshableView;
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	/**
	 * True once the current gesture has moved far enough down to count as a pull; it makes
	 * onInterceptTouchEvent take the touch stream away from the inner view.
	 */
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Converts dp to pixels: at density 2.0 the header is 120 px high.
		headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		headerView.addView(progressBar);
		hintView = new TextView(context);
		hintView.setPadding(headerHeight / 6, 0, 0, 0);
		headerView.addView(hintView);
		headerView.setVisibility(View.GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

		refreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 lets the inner view fill whatever space the header leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the refresh header only; the caller starts the load itself. */
	public final void setRefreshing() {
		refreshing = true;
		pulling = false;
		setHeaderHeight(headerHeight);
		progressBar.setVisibility(View.VISIBLE);
		hintView.setText("正在刷新...");
	}

	public final void onRefreshComplete() {
		refreshing = false;
		resetHeader();
	}

	private void resetHeader() {
		pulling = false;
		progressBar.setVisibility(View.GONE);
		headerView.setVisibility(View.GONE);
	}

	private void setHeaderHeight(int height) {
		headerView.getLayoutParams().height = height;
		headerView.setVisibility(View.VISIBLE);
		headerView.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() - downY > touchSlop && isReadyForPull()) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		// The finger's travel halved by FRICTION: a 250 px move gives 125 px, which at density 2.0
		// is past the 120 px header, so releasing there would refresh.
		int pull = (int) ((event.getY() - downY) / FRICTION);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the inner view did not take the touch.
			downY = event.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (pull > 0) {
				pulling = true;
				// Capped at twice headerHeight, so a long drag stops growing the header.
				setHeaderHeight(Math.min(pull, headerHeight * 2));
				hintView.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never refreshes, even past the threshold; the header is simply hidden.
			if (pulling && pull >= headerHeight && event.getAction() == MotionEvent.ACTION_UP) {
				setRefreshing();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else {
				resetHeader();
			}
			return true;
		}
		return false;
	}
}
