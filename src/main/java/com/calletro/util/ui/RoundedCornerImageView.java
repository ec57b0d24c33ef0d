/*
 * ImageView that draws its bitmap with rounded corners. onDraw scales or copies the
 * BitmapDrawable's bitmap to the view size, masks it through getRoundedCornerBitmap and draws the
 * result. Any exception, such as a drawable that is not a BitmapDrawable, falls back to normal
 * ImageView drawing.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.calletro.util.OSUtil;

/**
 * Extension for ImageView which supports rounded corners
 */

public class RoundedCornerImageView extends ImageView {
	/**
	 * Corner radius in pixels; stays 0 with the one-argument constructor unless setRadius is
	 * called.
	 */
	int radius;
	boolean scale;
	
	public RoundedCornerImageView(Context c) {
		super(c);
	}
	
	public RoundedCornerImageView(Context c, AttributeSet attrs) {
		super(c, attrs);
		
        if (attrs != null) {
            // Getting the rounded attribute
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    new int[] { OSUtil.getAttributeResourceIdentifier("corner_radius"), OSUtil.getAttributeResourceIdentifier("scaleBitmap") }, 0, 0);
            // Only index 0 (corner_radius) is read, defaulting to 4 px.
            radius = a.getDimensionPixelSize(0, 4);
            a.recycle();
        }
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();

		try {
			//drawable is not always bitmapDrawable
			Bitmap b = ((BitmapDrawable)drawable).getBitmap();
		
			Bitmap bitmap = null;
			Bitmap roundCornersbitmap = null;
		
			int w = getViewWidth();
			int h = getViewHeight();
		
			// A bitmap whose size differs from the view is scaled to w by h; otherwise a mutable
			// RGB_565 copy is used.
			if (isScalingNeeded()) {
				bitmap = Bitmap.createScaledBitmap(b, w, h, true);
			} else {
				bitmap = b.copy(Bitmap.Config.RGB_565, true);
			}

			roundCornersbitmap = getRoundedCornerBitmap(getContext(), bitmap, radius, w, h);
		
			canvas.drawBitmap(roundCornersbitmap, 0, 0, null);
		
			try {
				// Only the intermediate bitmap is recycled, never the drawable's own bitmap.
				if (bitmap != b)
					bitmap.recycle();

			} catch (Throwable t) {
				 Log.d(this.getClass().getName(),t.getMessage());
			}
        }catch(Exception e){
        	//not bitmapDrawable, means some other type probably
        	super.onDraw(canvas);
        }
	}
	
	/**
	 * True when the bitmap's size differs from the view size; false with no drawable or bitmap. A
	 * drawable of another type throws on the cast, which onDraw catches.
	 */
	private boolean isScalingNeeded() {
		boolean res = false;
		
		int w = getViewWidth();
		int h = getViewHeight();
		
		Drawable d = getDrawable();
		if (d != null) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
	
			if (b != null) {
				res = ((b.getHeight() != h) || (b.getWidth() != w));
			}
		}
		
		return res;
	}
	
	/*******************************************************************
	 * Falls back to the bitmap size when the view has no layout size yet
	 */
	protected int getViewWidth() {
		int w = getWidth();
		
		// Width 0 means not laid out yet, so the bitmap width is used; the result stays 0 without
		// a bitmap.
		if (w == 0) {
			Drawable d = getDrawable();
			if(d != null 
					&& ((BitmapDrawable) d).getBitmap() != null) {
				w = ((BitmapDrawable) d).getBitmap().getWidth();
			}
		}
		
		return w;
	}
	protected int getViewHeight() {
		int h = getHeight();

		// Same fallback as getViewWidth, using the bitmap height.
		if (h == 0) {
			Drawable d = getDrawable();
			if(d != null 
					&& ((BitmapDrawable) d).getBitmap() != null) {
				h = ((BitmapDrawable) d).getBitmap().getHeight();
			}
		}
		return h;
	}
	
	public int getRadius() {
		return radius;
	}

	/**
	 * Does not invalidate, so the new radius shows on the next draw.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * Draws an opaque rounded rectangle, then draws the input with SRC_IN so input pixels survive
	 * only inside it. The corners stay transparent, and input beyond w by h is cropped.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int pixels, int w, int h) {
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so the corners outside the rounded rectangle
        // have alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, 0, 0, paint);

        return output;
	}
}
