/*
 * Scrolls to a target offset in steps of at most intervalScroolDelta pixels, using a Timer to pace
 * the steps and the Activity's UI thread to do each scroll. Each call sets a new shared target in
 * finalY and replaces the previous Timer, so only the latest target is chased.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A custom scroll view that animates smoothly to the desired position
 */
public class SmoothScrollView extends CustomScrollView {
	
	int finalY;
	int intervalScroolDelta = 30;
	Activity mContext;
	Timer timer;
	
	public SmoothScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = ((Activity)context);
	}
	
	/**
	 * Should be used instead of {@link #smoothScrollBy} 
	 * A custom in life time smooth scroll
	 * @param dy
	 */
	public void extraSmoothScrollBy(int dy){
		// The target is relative to where the view is now, not to where an earlier scroll was
		// heading.
		finalY = getScrollY() + dy ;
		if (timer != null)
			timer.cancel();
		timer = new Timer();
        // The first step runs at once; later steps are scheduled by the task itself.
        timer.schedule(new ScrollTask(), 0);
	}
	
	private class ScrollTask extends TimerTask {

		@Override
		public void run() {
			mContext.runOnUiThread(new Runnable() {  
				  public void run() {  
					  	boolean shouldSchedualAgain = false;
					  	int delta = finalY - getScrollY();
					  	if(delta!=0){
					  		// For example, from 0 towards 100: steps of 30 reach 90, then the
					  		// remaining 10 is applied in full and the timer stops.
					  		if (Math.abs(delta) < intervalScroolDelta)
								scrollBy(0, delta);
							else {
								shouldSchedualAgain = true;
								scrollBy(0, (delta < 0 ? -1 * intervalScroolDelta : intervalScroolDelta));
								// finalY - delta is the position before this step, so if the step
								// did not move the view (at a scroll bound) the loop stops instead
								// of retrying forever.
								if (getScrollY() == finalY - delta)
									shouldSchedualAgain = false;
							}
					  	}
				 
						if(shouldSchedualAgain){
							timer.schedule(new ScrollTask(), 2);
						} else {
							timer.cancel();
						}
					
				  }  
			}); 
			
		}
		
	}
	
}
