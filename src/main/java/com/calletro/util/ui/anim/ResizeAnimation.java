/*
 * On each animation frame, sets the view's layout params to a linear mix of the start and end
 * sizes and requests a new layout. The view must already have layout params.
 */
package com.calletro.util.ui.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout width and height from the given sizes to the target sizes.
 */
public class ResizeAnimation extends Animation {

	private View mView;
	private float mFromWidth, mFromHeight, mToWidth, mToHeight;

	public ResizeAnimation(View view, float fromWidth, float fromHeight, float toWidth, float toHeight) {
		mView = view;
		mFromWidth = fromWidth;
		mFromHeight = fromHeight;
		mToWidth = toWidth;
		mToHeight = toHeight;
		setDuration(300);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		// At interpolatedTime 0.5, a width going from 100 to 300 becomes 200; the cast drops any
		// fraction.
		params.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
		params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
