/*
 * Dims a touched ImageView to about half opacity (alpha 127 of 255) while pressed, restores full
 * opacity on any later event, and calls performClick on release.
 */
package com.calletro.util.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

public class ImageViewOntouchEffect implements OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {

	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    ((ImageView) v).setAlpha(127);
	    // Returning true on down keeps the later move and up events coming to this listener.
	    return true;
	} else if (MotionEvent.ACTION_UP == event.getAction()) {
	    v.performClick();
	}
	((ImageView) v).setAlpha(255);
	return v.onTouchEvent(event);
    }

}
