package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;

/**
 * A blur view for ScreenOff that shows the current show in the Channel.
 */
public class ScreenOffView extends RelativeLayout {

	/** Width to height relation for the image in the center */
	public static final float IMAGE_ASPECT_RATIO = 2.0f;

	/** Handler that contains the current show in the current channel */
	private NextProgramHandler mHandler;

	/** The APChannle to watch the show on it **/
	private APChannel mChannel;

	public ScreenOffView(Context context) {
		super(context);
	}

	public ScreenOffView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Sets the channel to use for showing the currently playing show on it.
	 * @param channel
	 */
	public void setChannel(APChannel channel) {
		this.mChannel = channel;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// the screen is closed: its handler's timer stops
		if (mHandler != null) {
			mHandler.stop();
		}
	}

	/**
	 * setChannel must be called first, because mChannel is used without a null check.
	 */
	public void initView() {
		loadCurrentProgram();

	}
	
	/**
	 * Loading the current show playing in the channel.
	 * Used as a blur image on screen off.
	 */
	private void loadCurrentProgram() {
		// Each call creates a new handler, which starts its own timer; the previous one is stopped.
		if (mHandler != null) {
			mHandler.stop();
		}
		mHandler = new NextProgramHandler(AppData.getProperty("accountId"), mChannel.getId(), mChannel.getNext_program());
		
	    String imageUrl = mChannel.getDefault_image_url();

	    // The program's image is preferred. The channel default is used when no upcoming program
	    // is known.
	    if (mHandler.getNextProgram() != null) {
	    	imageUrl = mHandler.getNextProgram().getOriginal_url();
	    }

	    final ImageView programImageView = (ImageView) findViewById(OSUtil.getResourceId("program_image"));
        // 77 of 255 is about 30 % opacity.
        programImageView.setAlpha(77);//initial transparency to 30 % of the view

	    ImageLoader programImageLoader = new ImageLoader(new ImageLoader.ImageHolder(imageUrl), new ImageLoader.APImageListener() {
	    	@Override
	    	public void onTaskStart() {
	    	}
	    	@Override
	    	public void onTaskComplete(ImageLoader.ImageHolder[] result) {
	    		// The progress bar is hidden on both success and failure.
	    		findViewById(OSUtil.getResourceId("program_image_progress_bar")).setVisibility(View.GONE);
	    		programImageView.setImageDrawable(result[0].getDrawable());
	    	}
	    	@Override
	    	public void handleException(Exception e) {
	    		findViewById(OSUtil.getResourceId("program_image_progress_bar")).setVisibility(View.GONE);
	    	}
	    	@Override
	    	public void onRequestSent(ImageLoader.ImageHolder imageHolder) {
	    	}
		});
	    programImageLoader.loadScaledImages(512, 198);

	}
}
