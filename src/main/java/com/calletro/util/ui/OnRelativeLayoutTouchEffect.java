package com.calletro.util.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calletro.util.OSUtil;

/**
 * This class is responsible for drawing a selection frame for views wrapped effect name
 * Each view that uses the OnRelativeLayoutTouchEffect class, is capable of toggling a shape on a RelativeLayout while
 * the touch event performed on itself.
 */
public class OnRelativeLayoutTouchEffect implements View.OnTouchListener {
	
	/**
	 * Drawable names meant for the constructor.
	 */
	public static final String BLUR_EFFECT = "blur_shape";
	public static final String FRAME_EFFECT = "frame_shape";
	// Name of the drawable used as the background of the effect layout
	private String effect_file_name;
	// Layout added over the touched view to show the effect
	private RelativeLayout border_layout;
	
	public OnRelativeLayoutTouchEffect(String frame_file_name) {
		effect_file_name = frame_file_name;
	}
	
	
	/**
	 * Acts only on clickable views, and v must be a ViewGroup. The overlay is created once and
	 * reused. The event is always passed to v.onTouchEvent, and its result is returned.
	 */
	public boolean onTouch(View v, MotionEvent event) {

			if (v.isClickable()) {
	
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{

			if (border_layout==null) {

				border_layout = new RelativeLayout(v.getContext());
				RelativeLayout.LayoutParams childLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				border_layout.setLayoutParams(childLayoutParams);
				border_layout.setBackgroundResource(OSUtil.getDrawableResourceIdentifier(effect_file_name));	
			}
			
			if (border_layout.getParent() != null) {
				((ViewGroup) border_layout.getParent()).removeView(border_layout);
			}
			((ViewGroup)v).addView(border_layout);
			
			}
			else if(MotionEvent.ACTION_MOVE==event.getAction()){

			// Allows 10 px of slack around the view. With width 100, x = 110 still counts as
			// inside and x = 111 removes the overlay.
			boolean outOfBounds = (event.getX() < -10 | event.getX() > (10 + v.getWidth()) | event.getY() < -10 | event.getY() > (10 + v.getHeight()));
			
			if(outOfBounds)
			{
				if ( null!=border_layout ) {
					((ViewGroup)v).removeView(border_layout);
				}

			}
			
			}
			else if(MotionEvent.ACTION_UP==event.getAction() || MotionEvent.ACTION_CANCEL==event.getAction()){
			if ( null!=border_layout ) {
				((ViewGroup)v).removeView(border_layout);
			}
			}
		}
		
		return v.onTouchEvent(event);
	}
}
