/*
 * Shows a side panel holding a posts box that opens and closes by animating its own width through
 * ResizeAnimation, with the height held fixed. After inflation, onFinishInflate finds the posts
 * box, wires its close button, hides the panel and works out a concrete full width. open grows the
 * panel from 0 to the semi-closed width, and close shrinks it to 0. Horizontal scrolls caught by
 * the touch interception resize the panel between the semi-closed width and the full width.
 * openPostsBox looks the drawer up in an activity, loads an object id into it and opens it.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.calletro.util.OSUtil;
import com.calletro.util.ui.anim.ResizeAnimation;

public class FacebookDrawer extends RelativeLayout {

    protected OnDrawerOpenListener mOnDrawerOpenListener;
    protected OnDrawerCloseListener mOnDrawerCloseListener;
    protected OnDrawerScrollListener mOnDrawerScrollListener;
    /**
     * Sets the width reached by a leftward drag; it is resolved to a pixel value in
     * onFinishInflate.
     */
    private int fullWidth;

    public interface OnDrawerOpenListener {
	public void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
	public void onDrawerClosed();
    }

    public interface OnDrawerScrollListener {
	public void onScrollStarted();

	public void onScrollEnded();
    }

    public void setmOnDrawerOpenListener(
	    OnDrawerOpenListener mOnDrawerOpenListener) {
	this.mOnDrawerOpenListener = mOnDrawerOpenListener;
    }

    public void setmOnDrawerCloseListener(
	    OnDrawerCloseListener mOnDrawerCloseListener) {
	this.mOnDrawerCloseListener = mOnDrawerCloseListener;
    }

    public void setmOnDrawerScrollListener(
	    OnDrawerScrollListener mOnDrawerScrollListener) {
	this.mOnDrawerScrollListener = mOnDrawerScrollListener;
    }

    /**
     * Only the context reaches super; the handle, content and orientation arguments are not kept.
     */
    public FacebookDrawer(Context context, View handle, View content,
	    int orientation) {
	super(context);
    }

    /**
     * Sets the width that open and a rightward drag animate to.
     */
    private int _semiClosedContentSize;
    private boolean mExpanded;
    private APFacebookPostBox _fbPostsBox;
    /**
     * Copied from the posts box's layout height; every animation keeps it unchanged.
     */
    int height;

    public FacebookDrawer(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    /**
     * Reads one dimension attribute found by name; without it the default is screen width / 2.1,
     * so a 720 px screen gives 342 after the int cast.
     */
    public FacebookDrawer(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);

	// Obtain a typed array of attributes
	TypedArray typedArray = getContext().obtainStyledAttributes(
		attrs,
		new int[] { OSUtil
			.getAttributeResourceIdentifier("semi_closed_content_size") },
		defStyle, 0);
	// Extract custom attributes into member variables
	_semiClosedContentSize = (int) typedArray.getDimension(0, (float) (OSUtil
		.getScreenWidth(context) / 2.1));

	// Release the TypedArray so that it can be reused.
	typedArray.recycle();
    }

    /**
     * Works only after onFinishInflate has set _fbPostsBox.
     */
    public void loadFBPage(String fbPageId) {
	_fbPostsBox.loadView(fbPageId, false);
    }

    @Override
    protected void onFinishInflate() {
	_fbPostsBox = (APFacebookPostBox) findViewById(OSUtil
		.getResourceId("fb_post_box"));

	this._fbPostsBox.findViewById(OSUtil.getResourceId("close_posts"))
		.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {

			FacebookDrawer.this.close();
		    }
		});
	// Stays hidden until open or openPostsBox makes it visible.
	setVisibility(View.GONE);

	height = this._fbPostsBox.getLayoutParams().height;
	this.fullWidth = this._fbPostsBox.getLayoutParams().width;

	// Walk up the hierarchy until a concrete width is found
	ViewParent current = this;
	// Climbs the parents while the width is FILL_PARENT (-1). On reaching a parent that is not a
	// View, it uses the screen width, which is positive and ends the loop.
	while (fullWidth == LayoutParams.FILL_PARENT) {
	    current = current.getParent();
	    if (current instanceof View) {
		this.fullWidth = ((View) current).getLayoutParams().width;
	    } else {
		fullWidth = OSUtil.getScreenWidth(getContext());
	    }
	}
    }

    /**
     * Sets the width to 0 before showing the panel, so it becomes visible already collapsed and
     * then grows to the semi-closed width.
     */
    public void open() {
	ViewGroup.LayoutParams params = getLayoutParams();
	params.width = 0;
	setLayoutParams(params);
	setVisibility(View.VISIBLE);
	animateToState(0, _semiClosedContentSize);
    }

    /**
     * Starts from the current layout width; startAnimation returns at once, so the visibility
     * change comes right after the start, not after the animation ends.
     */
    public void close() {
	animateToState(getLayoutParams().width, 0);
	setVisibility(View.INVISIBLE);
    }

    public void animateToState(float fromWidth, float toWidth) {
	Animation animation = new ResizeAnimation(this, fromWidth,
		height, toWidth, height);
	startAnimation(animation);
    }

    private GestureDetector mGestureDetector = new GestureDetector(
	    new YScrollDetector());

    View.OnTouchListener mGestureListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	// When the detector consumes the gesture (a mostly horizontal scroll or a mostly vertical
	// fling), returning true takes the rest of the gesture away from the children.
	boolean handled = mGestureDetector.onTouchEvent(ev);
	return handled ? handled : super.onInterceptTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
		float velocityX, float velocityY) {
	    // This compares velocity magnitudes, not signed values.
	    if (Math.abs(velocityY) > Math.abs(velocityX))
		return true;
	    return false;
	}

	/**
	 * distanceX is the previous x minus the current x, so a finger moving left by 15 px gives +15
	 * and widens the panel to fullWidth, while a move right narrows it to the semi-closed width.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
	    if (Math.abs(distanceX) > Math.abs(distanceY)) {
		if (distanceX < 0) {
		    animateToState(getWidth(), _semiClosedContentSize);
		} else if (distanceX > 0) {
		    animateToState(getWidth(), fullWidth);
		}
		return true;
	    }
	    return false;
	}
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
	// Draws the panel through an offscreen layer at alpha 0xE6 (230 of 255, about 90% opaque).
	canvas.saveLayerAlpha(0.f, 0.f, canvas.getWidth(), canvas.getHeight(),
		0xE6, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
	super.onDraw(canvas);
    };



    /**
     * The activity must contain views named facebox and fb_post_box, or the lookups return null.
     */
    public static void openPostsBox(Activity context, String fbObjectId) {
	FacebookDrawer fbDrawer = ((FacebookDrawer) context
		.findViewById(OSUtil.getResourceId("facebox")));
	APFacebookPostBox postsBox = (APFacebookPostBox) fbDrawer
		.findViewById(OSUtil.getResourceId("fb_post_box"));
	postsBox.loadView(fbObjectId, false);
	fbDrawer.setVisibility(View.VISIBLE);
	fbDrawer.open();
    }

}
