/*
 * Overlay layout shown while casting. It holds a progress bar, a status line, the device name and
 * a pause label, all looked up by resource name once inflation ends. Its public methods switch
 * between a connecting look (progress bar shown, pause label hidden) and a connected-but-paused
 * look (progress bar gone, pause label shown).
 */
package com.calletro.google.cast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.util.OSUtil;

public class ChromeCastPlayingBG extends RelativeLayout {
	
	ProgressBar mProgressBar;
	
	TextView mStatus;
	
	TextView mDeviceName;
		
	TextView mPauseText;
	
	public ChromeCastPlayingBG(Context context, AttributeSet attrs) {
		
		super(context, attrs) ;
	}

	
	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
		// Views are found by name through OSUtil rather than by generated ids; every setter below
		// dereferences these fields, so none may be called before inflation finishes.
		mProgressBar =(ProgressBar)findViewById(OSUtil.getResourceId("cast_progress_bar"));
		mDeviceName =(TextView)findViewById(OSUtil.getResourceId("device_name"));
		mStatus =(TextView)findViewById(OSUtil.getResourceId("status_text"));
		mPauseText =(TextView)findViewById(OSUtil.getResourceId("pause_text"));
	}
	
	public void setDeviceName(String deviceName) {

		mDeviceName.setText(deviceName);
	}
	
	/**
	 * true gives the connecting state with the start-connection text, false gives the connected
	 * state with the pause label visible.
	 */
	public void updateProgressBarStatus(boolean toShow) {

		if(toShow) {
			
			displayPauseText(false);
			startProgressBar();
			
		} else {
			
			displayPauseText(true);
			stopProgressBar();
		}
		
	}
	
	public void displayPauseText(boolean toDisplay) {

		mPauseText.setVisibility(toDisplay? View.VISIBLE: View.INVISIBLE);
	}

	private void stopProgressBar() {

		mProgressBar.setVisibility(View.GONE) ;
		mStatus.setText(getResources().getString( OSUtil.getStringResourceIdentifier("chrome_cast_connected")));
	}

	private void startProgressBar() {

		mProgressBar.setVisibility(View.VISIBLE);
		mStatus.setText(getResources().getString( OSUtil.getStringResourceIdentifier("chrome_cast_start_connection")));
	}


	public void setDefualt() {

		mProgressBar.setVisibility(View.VISIBLE);
		mPauseText.setVisibility(View.INVISIBLE);
		mStatus.setText(getResources().getString( OSUtil.getStringResourceIdentifier("chrome_cast_start_connection")));
	}

}
