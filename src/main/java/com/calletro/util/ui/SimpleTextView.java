/*
 * Builds a TextView in code with the given text, gravity and plain ViewGroup layout size, so the
 * caller still has to add it to a parent.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleTextView {
	
	public static TextView getView(Context context, String text, int layoutWidth, int layoutHeight, int textGravity){
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(textGravity);
		// Width and height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
		tv.setLayoutParams(params);
		
		return tv;
	}
	
}
