/*
 * Adds nothing to ScrollView; its one constructor takes the context and attributes used for XML
 * inflation.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView that SmoothScrollView builds on.
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
