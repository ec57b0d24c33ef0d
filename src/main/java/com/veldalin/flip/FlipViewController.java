/*
 * Holds only the current page as a child. setSelection rebuilds that page from the adapter, and
 * onLayout makes it fill the view. Touch handling turns a vertical swipe past touch slop into a
 * flip. showFlipAnimation shrinks the page's scaleY to 0; flippedToView then replaces it with the
 * target page and grows that back to 1. inFlipAnimation blocks a new flip while the old page is
 * folding.
 */
package com.veldalin.flip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one adapter view at a time. A vertical swipe flips to the next page (upwards) or the
 * previous one (downwards): the page folds away, the new one unfolds, and flippedToView reports
 * the new index.
 */
public class FlipViewController extends AdapterView<Adapter> {

	private static final int FLIP_DURATION = 150;

	private Adapter adapter;
	private View currentView;
	private int flipTarget;
	private float downY;
	private int touchSlop;

	int adapterIndex;
	boolean inFlipAnimation;

	public FlipViewController(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public void setSelection(int position) {
		adapterIndex = position;
		removeAllViewsInLayout();
		currentView = null;
		// A position at or past the end leaves no child, and currentView stays null.
		if (adapter != null && position < adapter.getCount()) {
			currentView = adapter.getView(position, null, this);
			addViewInLayout(currentView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (currentView != null) {
			currentView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			currentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		// Only a move past touch slop is taken from the children, so taps still reach the page.
		// The downY recorded here is what onTouchEvent later measures against when a child took
		// the down event.
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) > touchSlop) {
			// An upward swipe (Y falling) goes to the next index: from page 2, up gives 3 and down
			// gives 1. Targets outside the adapter are ignored by the check below.
			flipTarget = adapterIndex + (event.getY() < downY ? 1 : -1);
			if (!inFlipAnimation && adapter != null && flipTarget >= 0 && flipTarget < adapter.getCount()) {
				showFlipAnimation();
			}
		}
		return true;
	}

	/**
	 * Folds the current page away, then flips to flipTarget.
	 */
	void showFlipAnimation() {
		inFlipAnimation = true;
		currentView.animate().scaleY(0f).setDuration(FLIP_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Cleared before the unfold starts, so a new flip can begin while the new page
				// grows.
				inFlipAnimation = false;
				flippedToView(flipTarget);
			}
		});
	}

	/**
	 * Shows the page at indexInAdapter, unfolding it.
	 */
	void flippedToView(int indexInAdapter) {
		setSelection(indexInAdapter);
		currentView.setScaleY(0f);
		currentView.animate().scaleY(1f).setDuration(FLIP_DURATION);
	}
}
