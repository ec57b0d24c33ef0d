/*
 * Shows a set of images in a scrollable grid, with a clickable strip beside it that switches
 * between a contracted view and an expanded view. In the contracted view each sub-row shows only
 * its first image; in the expanded view every cell is filled. The caller sets the image holders
 * and the grid sizes, then calls loadImages. The loader reports back through onTaskComplete, which
 * wraps each drawable in an ImageView, builds the tagged cell grid and fills it with reDraw. Cells
 * are found by Integer tags from 0 to totalCellCount - 1, which buildGrid assigns and reDraw
 * depends on.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.MemoryUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;

public class ExpandableImageScrollView extends RelativeLayout implements
	AsyncTaskListener<ImageHolder[]> {
    
    /**
     * Holds the number of tagged cells that buildGrid created; it stays 0 until then, so a reDraw
     * before the grid exists loops over nothing.
     */
    int totalCellCount = 0;
    Context context;
    
    int minRowItemsWidth = 1;
    /**
     * Sets how many cells sit in each horizontal sub-row, and is also the stride of the contracted
     * view.
     */
    int maxRowItemsWidth = 3;
    /**
     * Sets how many sub-rows each row container stacks; it is the divisor in buildGrid, so zero
     * throws ArithmeticException there.
     */
    int rowItemsHeight = 1;
    
    int dividerWidth = 10;
    
    ArrayList<ImageHolder> imageHolderList;
    
    ArrayList<ImageView> imageList;
    
    /**
     * Gates toggleState, so clicks on the strip are ignored until images have arrived.
     */
    boolean finishedLoading = false;
    boolean isExpanded = false;
    
    ScrollView scrollView;
    LinearLayout divider;
    
    
    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
	    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
	    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
	    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    /**
     * Shared by every cell and every ImageView; setItemParams takes effect only if it is called
     * before onTaskComplete.
     */
    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
    	    194, 80);
    
    /**
     * Needs a fixed id because the divider is positioned RIGHT_OF the scroll view by id.
     */
    public static final int SCROLL_VIEW_ID = 777;
    
	public ExpandableImageScrollView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
	}
	
	/**
	 * Requires setImageHolderList first, because a null list fails at size(); results come back
	 * through this view's listener methods.
	 */
	public void loadImages(){
		
		
		ImageHolder[] holdersArray = new ImageHolder[imageHolderList.size()];
		imageHolderList.toArray(holdersArray);
		ImageLoader imageLoader = new ImageLoader(this, holdersArray);
		imageLoader.loadImages();
		
	}
	
	private void buildGrid(){

		scrollView = new ScrollView(context);
		scrollView.setId(SCROLL_VIEW_ID);
		RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(
	    	 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		scrollView.setLayoutParams(sParams);
		
		divider = new LinearLayout(context);
		RelativeLayout.LayoutParams dParams = new RelativeLayout.LayoutParams(
		    	 dividerWidth, LayoutParams.FILL_PARENT);
		dParams.addRule(RelativeLayout.RIGHT_OF, scrollView.getId());
		divider.setLayoutParams(dParams);
		divider.setBackgroundColor(Color.CYAN);
		
		divider.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				toggleState();
			}
			
		});
		
		addView(scrollView);
		addView(divider);
		
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(containerParams);
		scrollView.addView(container);
		
		LinearLayout rowContainer = null;
		LinearLayout subRowContainer = null;
		LinearLayout cellContainer = null;
		
		// Ceiling of image count over rowItemsHeight: 7 images with rowItemsHeight 2 gives 3
		// remainder 1, so 4 row containers.
		int numOfRowContainers = imageList.size() % rowItemsHeight == 0 ?
				(imageList.size() / rowItemsHeight):
					(imageList.size() / rowItemsHeight) + 1;
				
		// Continuing that example with maxRowItemsWidth 3, this gives 4 * 2 * 3 = 24 cells for 7
		// images; the unused cells stay GONE.
		totalCellCount = numOfRowContainers * rowItemsHeight * maxRowItemsWidth;
				
		int count = 0;
		for (int h = 0 ; h < numOfRowContainers ; ++ h) {
			
			rowContainer = new LinearLayout(context);
			rowContainer.setOrientation(LinearLayout.VERTICAL);
			rowContainer.setLayoutParams(rowParams);
			container.addView(rowContainer);
			
			for(int i = 0; i < rowItemsHeight ; ++i){
			
				subRowContainer = new LinearLayout(context);
				subRowContainer.setOrientation(LinearLayout.HORIZONTAL);
				subRowContainer.setLayoutParams(columnParams);
				rowContainer.addView(subRowContainer);
			
				for(int j = 0; j < maxRowItemsWidth; ++j){
			
					cellContainer = new LinearLayout(context);
					cellContainer.setLayoutParams(itemParams);
					// The count is autoboxed to an Integer, which equals the boxed loop index that
					// reDraw passes to findViewWithTag. Cells start hidden until reDraw shows
					// them.
					cellContainer.setTag(count);
					cellContainer.setVisibility(View.GONE);
					subRowContainer.addView(cellContainer);
					++count;
				}
			}
		}
	}

	public void toggleState(){
		if(finishedLoading){
			isExpanded = !isExpanded;
			reDraw();
		}
	}
	
	/**
	 * Empties every cell first because an ImageView that still has a parent can't be added to
	 * another; only then are the images placed in tag order.
	 */
	public void reDraw(){
		//nullifying the grid
		LinearLayout cellContainer;
		for (int cellId = 0 ; cellId < totalCellCount ; ++ cellId) {
			cellContainer = (LinearLayout)findViewWithTag(cellId);
			cellContainer.removeAllViews();
		}
		
		int currentImage = 0;
		for(int cellId = 0 ; cellId < totalCellCount ; ++ cellId){
			
			cellContainer = (LinearLayout)findViewWithTag(cellId);
			if(currentImage < imageList.size()){
				if(isExpanded){
					cellContainer.addView((View)imageList.get(currentImage));
					cellContainer.setVisibility(View.VISIBLE);
					++currentImage;
				} else {//Contracted
					// In the contracted view with width 3, cells 0, 3 and 6 receive images 0, 1
					// and 2, so each sub-row shows only its first cell.
					if(cellId % maxRowItemsWidth == 0){
						cellContainer.addView((View)imageList.get(currentImage));
						cellContainer.setVisibility(View.VISIBLE);
						++currentImage;
					} else {
						cellContainer.setVisibility(View.GONE);
					}
				}
			}else{ //No image for this cell
				cellContainer.setVisibility(View.GONE);
			}
		}
		invalidate();
	}
	
	@Override
	public void handleException(Exception ex) {
		
	}

	@Override
	public void onTaskComplete(ImageHolder[] result) {
	
		// Builds one FIT_XY ImageView per loaded holder, in result order, which becomes the tag
		// order used in reDraw.
		imageList = new ArrayList<ImageView>(result.length);
		
		new ImageViewOntouchEffect();
		ImageView image;
		
		for (ImageHolder holder : result) {
			
			image = new ImageView(context);
			image.setLayoutParams(itemParams);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageDrawable(holder.getDrawable());
			imageList.add(image);
		}
		// The order matters: reDraw needs the cells and totalCellCount that buildGrid sets up.
		finishedLoading = true;
		buildGrid();
		reDraw();
	}

	@Override
	public void onTaskStart() {
		
	}

	/**
	 * Like the other size setters, this only affects a grid built after the call.
	 */
	public void setRowItemsWidth(int rowItemsWidth){
		maxRowItemsWidth = rowItemsWidth;
	}
	
	public void setRowItemsHeight(int rowItemsHeight){
		this.rowItemsHeight = rowItemsHeight;
	}
	
	public void setImageHolderList(ArrayList<ImageHolder> imageHolderList) {
		this.imageHolderList = imageHolderList;
	}
	
	public void setRowParams(LinearLayout.LayoutParams rowParams){
	    this.rowParams = rowParams;
	}

	public void setColumnParams(LinearLayout.LayoutParams columnParams){
		this.columnParams = columnParams;
	}
	
	public void setItemParams(LinearLayout.LayoutParams itemParams){
		this.itemParams = itemParams;
	}
	
	/**
	 * imageList stays null until onTaskComplete has run.
	 */
	public void releaseMemory(){
		MemoryUtil.releaseImageViewList(imageList);
	}
}
