/*
 * A ViewPager that moves to the next page every _scrollDelay ms (4000 by default) using a
 * java.util.Timer; at the last page it jumps back to the first without animation, or in RTL mode
 * from the first to the last. It puts a Scroller into ViewPager's private mScroller by reflection
 * that multiplies animation durations by a factor. Timer moves use the auto factor, and any page
 * selection sets the user factor. The timer runs only between startScrollTimer and stopScrollTimer
 * while the view is attached. Listeners set from outside are wrapped so that page selection still
 * reschedules the timer.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollPager extends ViewPager {
  
  /**
   * Stays null if the reflection fails; every use checks for null, and the pager then keeps its
   * default durations.
   */
  private ScrollerCustomDuration _mScroller = null; 
  private long _scrollDelay;
  private Timer timer;
  private double _userScrollDurationFactor;
  private double _autoScrollDurationFactor;
  private Context context;
  private boolean _isRunning;
  private boolean isRTL = false;
  /**
   * Read only by the default touch listener from init, which any later setOnTouchListener call
   * replaces.
   */
  private boolean mStopScrollTimer = false;
  private boolean detached = false;
  
  public AutoScrollPager(Context context) {
    super(context);
    init(context);
  }
  
  public AutoScrollPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  
  private void init(Context context) {
    this.context = context;
    setSoundEffectsEnabled(false);
	super.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mStopScrollTimer) {
				stopScrollTimer();
			}
			else {
				runScrollTimer();
			}
			return false;
		}
	});
	super.setOnPageChangeListener(new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Every page selection, including timer moves, switches to the user factor;
			// AutoScrollTask sets the auto factor again just before its next move.
			if (_mScroller != null) {
				_mScroller.setScrollDurationFactor(_userScrollDurationFactor);
			}
			runScrollTimer();
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	});
    
    // Reads ViewPager's private mScroller and sInterpolator by name; any failure is ignored and
    // leaves the stock scroller in place.
    try {
      Class<?> viewpager = ViewPager.class;
      Field scroller = viewpager.getDeclaredField("mScroller");
      scroller.setAccessible(true);
      Field interpolator = viewpager.getDeclaredField("sInterpolator");
      interpolator.setAccessible(true);        
      
      _mScroller = new ScrollerCustomDuration(getContext(), (Interpolator)interpolator.get(null));
      scroller.set(this, _mScroller);
    } catch (Exception e) {}
    _scrollDelay = 4000;
    _userScrollDurationFactor = 1.0;
    _autoScrollDurationFactor = 1.0;
    _isRunning = false;

  }
  
	// To support right to left languages we start with last item
	@Override 
	public void setAdapter(PagerAdapter adapter) {
	    super.setAdapter(adapter);
		// Applies only if RTL is already set when the adapter is given, for example 5 pages put
		// the pager on item 4; calling setRTL later does not move it.
		if (isRTL() && adapter != null) {
			this.setCurrentItem(adapter.getCount() - 1);
		}
	
	}
	
  /**
   * Moves one page without wrapping, so going back from position 0 or forward from the last page
   * does nothing.
   */
  public void scrollPager(boolean forward, boolean shouldAnimate) {
    if(shouldAnimate & _mScroller != null)
      _mScroller.setScrollDurationFactor(_autoScrollDurationFactor);
    int currentPos = getCurrentItem();
    int childCount = getAdapter().getCount();
    if (forward) {
      if (currentPos < childCount - 1) {
        currentPos++;
        setCurrentItem(currentPos,shouldAnimate);
      }
    } else {
      if (currentPos > 0) {
        currentPos--;
        setCurrentItem(currentPos,shouldAnimate);
      }
    }
  }
  
  /**
   * Same as the other scrollPager, but with a factor given for this move, which stays set until
   * the next page selection or auto move changes it.
   */
  public void scrollPager(boolean forward, boolean shouldAnimate, double scrollDurationFactor) {
      if(shouldAnimate & _mScroller != null)
        _mScroller.setScrollDurationFactor(scrollDurationFactor);
      int currentPos = getCurrentItem();
      int childCount = getAdapter().getCount();
      if (forward) {
        if (currentPos < childCount - 1) {
          currentPos++;
          setCurrentItem(currentPos,shouldAnimate);
        }
      } else {
        if (currentPos > 0) {
          currentPos--;
          setCurrentItem(currentPos,shouldAnimate);
        }
      }
    }
  
  public void setScrollDelay(long delay) {
    _scrollDelay = delay;
  }
  
  public void startScrollTimer() {
    _isRunning = true;
    runScrollTimer();
  }
  
  /**
   * Does nothing while stopped or detached. Each call replaces the Timer, so at most one
   * AutoScrollTask is ever pending.
   */
  private void runScrollTimer() {
    // Each call replaces the Timer, so at most one AutoScrollTask is pending, and the countdown
    // starts again from the full delay.
    if( _isRunning && !detached ) {
      if(timer != null)
        timer.cancel();
      timer = new Timer();
      timer.schedule(new AutoScrollTask(), _scrollDelay);
    }
  }
  
  public void stopScrollTimer() {
    // Clearing _isRunning makes later runScrollTimer calls do nothing until startScrollTimer is
    // called.
    _isRunning = false;
    if( timer != null)
      timer.cancel();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    detached = false;
    runScrollTimer();
  }

  @Override
  protected void onDetachedFromWindow() {
    // The flag is set before the timer is cancelled so that a late touch or page event cannot
    // schedule a new task while detached.
    detached = true;
    if( timer != null)
      timer.cancel();
    super.onDetachedFromWindow();
  }
  
  private class AutoScrollTask extends TimerTask {
    @Override
    public void run() {
      ((Activity)context).runOnUiThread(new Runnable(){
        public void run() {
          try {
          if (_mScroller != null) {
            _mScroller.setScrollDurationFactor(_autoScrollDurationFactor);
          }
          int currentPos = getCurrentItem();
          int childCount = getAdapter().getCount();
          // In RTL mode the pager moves toward lower positions; with 3 pages at position 0 it
          // jumps to position 2 without animation.
          if(isRTL) {
              if (currentPos > 0) {
                setCurrentItem(--currentPos, true);
              } else {
                setCurrentItem((childCount - 1), false);
              }
          } else {
            if (currentPos < childCount - 1) {
              setCurrentItem(++currentPos, true);
            } else {
              setCurrentItem(0,false);
            }
          }
          } catch( Throwable e) {}
        }
      });
    }
  }  
  
  @Override
  public void setOnPageChangeListener(final OnPageChangeListener listener) {
	  // Keeps the internal factor reset and timer restart on page selection, then forwards each
	  // event to the caller's listener.
	  super.setOnPageChangeListener(new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
            if (_mScroller != null) {
                _mScroller.setScrollDurationFactor(_userScrollDurationFactor);
            }
            runScrollTimer();
			listener.onPageSelected(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			listener.onPageScrollStateChanged(state);
		}
	});
  }
  
  @Override
	public void setOnTouchListener (final View.OnTouchListener listener) {
	  // Every touch restarts the countdown before the caller's listener sees the event and decides
	  // its result.
	  super.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			runScrollTimer();
			return listener.onTouch(v, event);
		}
	});
  }
  
  public void setAutoScrollDurationFactor(double autoScrollFactor) {
    _autoScrollDurationFactor = autoScrollFactor;
  }

  public void setUserScrollDurationFactor(double userScrollFactor) {
    _userScrollDurationFactor = userScrollFactor;
  }

  public void setScrollDurationFactors(double userScrollFactor, double autoScrollFactor) {
    _userScrollDurationFactor = userScrollFactor;
    _autoScrollDurationFactor = autoScrollFactor;
  }
  
  public boolean isRTL() {
	  return isRTL;
  }
  
  public void setRTL(boolean isRTL) {
	  this.isRTL = isRTL;
  }
  
  public void setStopScrollTimerOnTouch() {
	  mStopScrollTimer = true;
  }
  
  private class ScrollerCustomDuration extends Scroller {
    
    private double _mScrollFactor = 1;
    
    public ScrollerCustomDuration(Context context) {
      super(context);
    }

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
      super(context, interpolator);
    }
    
    public void setScrollDurationFactor(double scrollFactor) {
       _mScrollFactor = scrollFactor;
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // Only the duration is scaled; for example a 250 ms scroll with a factor of 10 lasts 2500
      // ms.
      super.startScroll(startX, startY, dx, dy, (int)(duration * _mScrollFactor));
    }
  }
}
