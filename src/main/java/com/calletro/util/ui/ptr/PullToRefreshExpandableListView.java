/*
 * Watches touches without consuming them. A press that begins with the list at its top records its
 * Y. The matching release triggers a refresh if the list is still at its top and the finger moved
 * down far enough. mRefreshing blocks a repeat until onRefreshComplete is called.
 */
package com.calletro.util.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that calls its OnRefreshListener when it is pulled down from its top by
 * more than 60dp. No further refresh starts until onRefreshComplete.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	public static interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	/**
	 * -1 means the current press did not start at the top.
	 */
	private float mDownY = -1;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = isAtTop() ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mDownY >= 0) {
			// The 60 dp threshold scales with density: at density 2 it is 120 px.
			if (!mRefreshing && mOnRefreshListener != null && isAtTop() && ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
				mRefreshing = true;
				mOnRefreshListener.onRefresh();
			}
			mDownY = -1;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}
}
