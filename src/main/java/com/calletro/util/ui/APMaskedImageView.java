/*
 * Shows its image cut to the shape of a mask bitmap named by a styled attribute. The mask and a
 * same-sized ARGB_8888 result bitmap are made once in the constructor. The first draw after an
 * image is set scales the image to the mask, masks it into result and shows that. Each image
 * setter clears maskCreated, so the next draw masks again.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calletro.util.OSUtil;

/**
 * Module that enables masked imageview.
 *
 */
public class APMaskedImageView extends ImageView {
	
	int maskId;
	boolean maskCreated = false;
	
	Bitmap mask;
	Bitmap result;
	Paint paint;
	Canvas drawCanvas;
	
	public APMaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = getContext().obtainStyledAttributes(attrs, new int[] { OSUtil.getAttributeResourceIdentifier("maskId")}, 0, 0);
		maskId = ta.getResourceId(0, -1);
		mask = BitmapFactory.decodeResource(getContext().getResources(), maskId);
		drawCanvas = new Canvas();
		result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		paint = new Paint();
		ta.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (maskCreated || getDrawable() == null) {
			super.onDraw(canvas);
		} else {
			// The drawable must be a BitmapDrawable; any other type throws ClassCastException
			// here.
			Bitmap original = ((BitmapDrawable) getDrawable()).getBitmap();
			Bitmap originalResized = Bitmap.createScaledBitmap(original, mask.getWidth(), mask.getHeight(), false);
			paint.setFilterBitmap(false);
			// DST_IN keeps the already drawn image only where the mask has alpha, weighted by that
			// alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			drawCanvas.setBitmap(result);
			drawCanvas.drawBitmap(originalResized, 0, 0, null);
			drawCanvas.drawBitmap(mask, 0, 0, paint);
			paint.setXfermode(null);
			super.setImageBitmap(result);
			// The flag is set after the call. If the base setter routes through the overridden
			// setImageDrawable and clears the flag, this overwrites the reset, so later draws skip
			// masking.
			maskCreated = true;
		}
	}
	
	@Override
	public void setImageURI(Uri uri) {
		maskCreated = false;
		super.setImageURI(uri);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		maskCreated = false;
		super.setImageDrawable(drawable);
	};
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		maskCreated = false;
		super.setImageBitmap(bm);
	};
}
