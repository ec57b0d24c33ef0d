/*
 * Keeps one image matrix. fitImage resets it to fit the view, centered, at scale 1. The scale
 * detector multiplies it about the pinch focus, and one-finger moves translate it. mScale tracks
 * the zoom applied since the last fit and is held between 1 and MAX_SCALE. Fitting runs again on a
 * new drawable and on a size change.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view, zooms it with a pinch (1x to 4x) and moves it with
 * a drag while zoomed. Zooming back to 1x fits it again.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private ScaleGestureDetector mScaleDetector;
	private float mScale = 1f;
	private float mLastX, mLastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// factor is the step that lands on the clamped scale. At 3x, a pinch of 1.5 would
				// give 4.5, which is clamped to 4, so factor is 4/3. At 1.2x, a pinch of 0.5 gives
				// a factor of 1/1.2.
				float factor = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor())) / mScale;
				mScale *= factor;
				if (mScale <= 1f) {
					fitImage();
				} else {
					Matrix matrix = new Matrix(getImageMatrix());
					matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// With no drawable or no size there is nothing to fit; onSizeChanged calls again once the
		// view has a size.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mScale = 1f;
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Only one-finger drags on a zoomed image pan; mLastX and mLastY hold the previous
			// touch point.
			if (!mScaleDetector.isInProgress() && mScale > 1f) {
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(matrix);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Carries on from the finger that stays down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			return true;
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
