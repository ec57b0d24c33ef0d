/*
 * Wraps an AutoScrollPager, its first child, starts the pager's auto-scroll when inflated, and
 * stops it when the pager is touched. Child clipping is turned off, with a software layer above
 * API 15, so neighbouring pages can draw outside the pager's bounds. While a scroll is in progress
 * the container invalidates itself on each scroll step so those pages are redrawn.
 * setOnPageChangeListener runs the caller's listener after the internal one.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calletro.loader.image.ImagePagerAdapter;
import com.calletro.util.OSUtil;

public class AutoCyclePagerContainer extends FrameLayout {

  private AutoScrollPager mPager;
  private ViewPager.OnPageChangeListener pagerChangeListener;
  boolean mNeedsRedraw = false;

  public AutoCyclePagerContainer(Context context) {
    super(context);
    init();
  }

  public AutoCyclePagerContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AutoCyclePagerContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setClipChildren(false);
    if (OSUtil.getAPIVersion() > 15)
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    pagerChangeListener = new PagerContainerOnPageChangeListener();
  }

  @Override
  protected void onFinishInflate() {
    try {
      // A first child that is null or not an AutoScrollPager throws inside this block and is
      // reported as IllegalStateException.
      mPager = (AutoScrollPager) getChildAt(0);
      mPager.setOnPageChangeListener(pagerChangeListener);
      // The pager wraps this touch listener so that it restarts its timer first, and this listener
      // then stops it, so the first touch ends auto-scroll until startScrollTimer is called again.
      mPager.setOnTouchListener(new PagerContainerOnPageTouchListener());
      mPager.setOffscreenPageLimit(2);
      // A factor of 10 makes timer-driven page animations ten times the scroller's requested
      // duration.
      mPager.setAutoScrollDurationFactor(10);
      mPager.startScrollTimer();
      mPager.setClipChildren(false);
      mPager.setPageMargin(2);
    } catch (Exception e) {
      throw new IllegalStateException(
          "The root child of PagerContainer must be a ViewPager");
    }
  }

  public AutoScrollPager getViewPager() {
    return mPager;
  }

  public void setPagerAdapter(ImagePagerAdapter pa) {
    mPager.setAdapter(pa);
    // The first item comes from the adapter, so the pager may start at a position other than 0.
    mPager.setCurrentItem(pa.getFirstItemPosition());
  }

  private Point mCenter = new Point();

  private Point mInitialTouch = new Point();

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    mCenter.x = w / 2;
    mCenter.y = h / 2;
  }

  private class PagerContainerOnPageTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      mPager.stopScrollTimer();
      // Returning false leaves the event to the pager, so swiping still works.
      return false;
    }
  }

  private class PagerContainerOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {
      // True while the pager is dragging or settling, which makes onPageScrolled redraw the
      // container.
      mNeedsRedraw = (state != ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
      if (mNeedsRedraw)
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }
  }

  public void setOnPageChangeListener(final ViewPager.OnPageChangeListener _listener) {
    // Replaces the internal listener on the pager; the pager wraps this one too, so its own timer
    // restart on page selection still runs.
    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        pagerChangeListener.onPageSelected(position);
        _listener.onPageSelected(position);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagerChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        _listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        pagerChangeListener.onPageScrollStateChanged(state);
        _listener.onPageScrollStateChanged(state);
      }
    });
  }
}
