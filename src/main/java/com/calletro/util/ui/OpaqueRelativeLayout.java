/*
 * RelativeLayout whose onDraw first opens a layer covering the whole canvas with a settable alpha
 * (0 to 255, starting at 255) and then does the normal drawing.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OpaqueRelativeLayout extends RelativeLayout {
	private int alpha = 255;

	public OpaqueRelativeLayout(Context context) {
		super(context);
		// Without this a ViewGroup skips onDraw, and the alpha layer would never be opened.
		setWillNotDraw(false);
	}

	public OpaqueRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public OpaqueRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * Takes an int alpha and invalidates, so the next draw uses the new value.
	 */
	public void setAlpha(int opacity) {
		this.alpha = opacity;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		super.onDraw(canvas);
	}

}
