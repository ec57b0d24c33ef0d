/*
 * Video view that always measures itself to the default display's full size, read once in the
 * constructor, whatever size the parent allows.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Video view.
 *
 */

public class APVideoView extends VideoView {

	int mWidth;
	int mHeight;
	
	public APVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		mWidth = display.getWidth();
		mHeight = display.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * Absolute size: always measure to the full display size.
		 */
		super.onMeasure(MeasureSpec.AT_MOST, MeasureSpec.AT_MOST);
		// Replaces whatever super measured; if the screen rotates after construction, the old size
		// is kept.
		setMeasuredDimension(mWidth, mHeight);
		
	}
}
