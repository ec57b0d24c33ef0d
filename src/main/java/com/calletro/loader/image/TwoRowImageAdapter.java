/*
 * Shows the holders as a Gallery of two-image columns: column p stacks holder 2p on top and holder
 * 2p+1 below. Each column is built once and cached by its column index. Positions are folded back
 * with a modulo, so the column count times 1000000 behaves as an endless loop. Touching an image
 * records whether it sits in the top or bottom row, and getItemId reports that row instead of a
 * position.
 */
package com.calletro.loader.image;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.HashMap;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicProtectedClassMemberNames;

@Keep
@KeepPublicProtectedClassMemberNames
public class TwoRowImageAdapter extends LazyImageAdapter{
	
	protected HashMap<String,ViewGroup> tag2TableView=new HashMap<String,ViewGroup>();
	LinearLayout.LayoutParams  itemLayoutParams;
	Gallery.LayoutParams containerLayoutParam;
	View.OnTouchListener onTouchListener;
	private static final long UPPER_IMAGE=0;
	private static final long BOTTOM_IMAGE=1;
	private long imageLocation=UPPER_IMAGE;
	
	
	public TwoRowImageAdapter(Activity context,ArrayList<ImageLoader.ImageHolder> imageHolders)
	{	
		super(context,imageHolders);
		
		// set the layout parameters of the images	
		itemLayoutParams=new LinearLayout.LayoutParams(160,100);
		// set the layout parameters of the linear layouts holding the images
		containerLayoutParam = new Gallery.LayoutParams(190,  ViewGroup.LayoutParams.WRAP_CONTENT);

	}
	
	
	@Override
	public long getItemId(int position) 
	{		
		return imageLocation;
	}	
	
	private static final int MULTIPLIER=1000000;
	
	@Override
	public int getCount() 
	{
		return actualItemSize()*MULTIPLIER;
	}

	/**
	 * Counts the columns needed, rounding up; for example, 5 holders give 5/2 + 5%2 = 3 columns.
	 */
	private int actualItemSize()
	{
		int itemCount = mImageHolders.size();
		return (itemCount/2+itemCount%2);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
	    LinearLayout container;
		// Folds the virtual position into a column; for example, position 1000004 with 3 columns
		// gives column 2.
		position=position%actualItemSize();
	
		
		// The key is the folded column, so every virtual position of one column shares a single
		// container view.
		String tableKey=position+"";
        if (tag2TableView.containsKey(tableKey))
        {
        	container=(LinearLayout)tag2TableView.get(tableKey);
        }
        else
        {
			container = new LinearLayout(mContext);
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(containerLayoutParam);
			container.setPadding(10, 5, 10, 5);
	                	        
	        ImageView imageTop=getImage(2*position);
	        // With an odd holder count, the bottom index of the last column is past the end of the
	        // list, and that slot gets a blank ImageView.
	        ImageView imageBottom=getImage(2*position+1);
	        
	        container.addView(imageTop);
	        container.addView(imageBottom);
	        tag2TableView.put(tableKey, container);
        }
        return container;
	}
	
	private ImageView getImage(int position)	
	{
		ImageView image;
		if (position<mImageHolders.size())
		{
			ImageLoader.ImageHolder imageHolder = mImageHolders.get(position);
    		String imageId = imageHolder.getImageId();
    		if (imageId2Image.containsKey(imageId))
    		{
    			image=imageId2Image.get(imageId);
    		}
    		else
    		{
    			// Even indices are top-row images (0) and odd indices are bottom-row images (1),
    			// matching UPPER_IMAGE and BOTTOM_IMAGE.
    			final int upOrDown=position%2;
	        	image=new ImageView(mContext);
	        	// Unlike in the parent, the tag is the holder rather than its id; load results are
	        	// still routed through imageId2Image by id.
	        	image.setTag(imageHolder);
	        	image.setLayoutParams(itemLayoutParams);
	        	
	        	image.setScaleType(ScaleType.CENTER);
	        	image.setImageResource(OSUtil.getDrawableResourceIdentifier("image_loading"));
	        	image.setFocusable(false);
	        	image.setOnTouchListener(new View.OnTouchListener() {
				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						imageLocation=upOrDown;
						// Returning false means the image does not consume the touch, so the event
						// keeps propagating after the row is recorded.
						return false;						
					}
				});
	        	toggleLoadingAnimation(image, true);
	        	image.setPadding(5, 5, 5, 5);
	        	
        		imageId2Image.put(imageId, image);
        		loadImage(imageHolder);
    		}        
		}
		else
		{
			image=new ImageView(mContext);
			image.setLayoutParams(itemLayoutParams);
			
		}
		
		return image;
	}
	
	public void setOnTouchListener(View.OnTouchListener onTouchListener)
	{
		this.onTouchListener=onTouchListener;
	}
	
	
 }
