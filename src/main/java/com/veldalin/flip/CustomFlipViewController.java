/*
 * Extends FlipViewController to report flips to one optional listener and to let callers switch
 * touch handling off. OnFlipStarted fires with the current adapterIndex just before a flip
 * animation starts, unless one is already running. OnPageFliped fires after the base class has
 * moved to the new page. When the isEnabled flag is false, both touch methods return false, so the
 * view neither intercepts nor consumes gestures.
 */
package com.veldalin.flip;

import android.content.Context;
import android.view.MotionEvent;

public class CustomFlipViewController extends FlipViewController {

	   public CustomFlipViewController(Context context) {
		super(context);
	}



	/**
	 * 
	 * OnPageFlipedListner interface.
	 * onPageFliped (int indexInAdapter) - returns the page to which it was flipped
	 * 									   The index returned is relative to Adapter.
	 * 
	 *
	 */
	public static interface OnPageFlipedListener{
		   public void OnPageFliped(int indexInAdapter);
		   public void OnFlipStarted (int indexInAdapter);
	   }
	   
	   OnPageFlipedListener onPageFlipListner;
	   
	   @Override
	   			void flippedToView(int indexInAdapter) {
		   		super.flippedToView(indexInAdapter);
		        if (onPageFlipListner != null)
		        {
		        	onPageFlipListner.OnPageFliped(indexInAdapter);
		        }
		   }
	   
	   @Override
	   void showFlipAnimation() {
		   if(!inFlipAnimation  &&  onPageFlipListner!=null ){
			   onPageFlipListner.OnFlipStarted(adapterIndex);
		   }
		   super.showFlipAnimation();
	   }
	
	   @Override
	   public boolean onInterceptTouchEvent(MotionEvent event) {
	      if (isEnabled) {
	         return super.onInterceptTouchEvent(event);
	      }
	      return false;
	   }

	   @Override
	   public boolean onTouchEvent(MotionEvent event) {
	      if (isEnabled) {
	         return super.onTouchEvent(event);
	      }
	      return false;
	   }

	   public OnPageFlipedListener getOnPageFlipListner() {
		return onPageFlipListner;
	}

	public void setOnPageFlipListner(OnPageFlipedListener onPageFlipListner) {
		this.onPageFlipListner = onPageFlipListner;
	}

	/**
	 * Changed only through setEnabled, which overrides the inherited method without calling super,
	 * so the inherited enabled state is not changed by that call.
	 */
	boolean isEnabled = true;
	   public boolean isEnabled() {
	      return isEnabled;
	   }

	   @Override
	   public void setEnabled(boolean isEnabled) {
	      this.isEnabled = isEnabled;
	   }
	}
