package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A vertical ListView that leaves mostly horizontal drags to its rows, so horizontal lists inside
 * them can scroll.
 */
public class HorizontalScrollableListView extends ListView {

	private float mDownX, mDownY;

	public HorizontalScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
