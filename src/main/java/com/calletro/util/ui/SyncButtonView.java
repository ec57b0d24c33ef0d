/*
 * Shows a takeover call-to-action button inflated from the sync_button layout, with its text,
 * images and link taken from a TakeoverEvent. Attaching to a window animates the button and
 * background in and starts a timed analytics event. Tapping the spinner rotates it, animates
 * everything out, then launches TakeoverEventActivity with the link and closes the hosting
 * activity; tapping the background closes it at once. Both paths end the timed event in
 * handleClose.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.activities.TakeoverEventActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APLink;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.takeover.json.TakeoverEvent;

import java.util.HashMap;

public class SyncButtonView extends RelativeLayout {

	APLink link;
	TextView syncBtnText;
	View syncBtnConainer;
	View syncBg, syncBtnSpinner;
	private boolean syncPressed;
	
	/**
	 * The context must be an Activity: handleClose, which the background tap also runs, casts it
	 * and calls finish.
	 */
	public SyncButtonView(Context context, TakeoverEvent jsonEvent) {
		super(context);
		
		AppData.setTakeovereventInProcess(true);
		LayoutInflater inflater = LayoutInflater.from(context);		
		inflater.inflate(OSUtil.getLayoutResourceIdentifier("sync_button"), this, true);
		
		syncBtnSpinner = findViewById(OSUtil.getResourceId("sync_btn_spinner"));
		syncBtnSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is never cleared, so the spinner reacts to one tap only, even while the
				// rotate and out animations are still running.
				if (syncPressed) {
					return;
				}
				syncPressed = true;
				handleSynbBtnPressed();
				HashMap<String, String> params = new HashMap<String, String>();
				// link is assigned later in the constructor, but this listener reads it only on a
				// tap, after construction has finished.
				params.put("LinkUrl", link.getUrl());
				AnalyticsAgentUtil.logEvent("Sync button clicked", params);
			}
		});
		syncBtnText = (TextView) findViewById(OSUtil.getResourceId("sync_btn_text"));
		syncBtnText.setText(jsonEvent.getSyncButton().getCallForAction());
		syncBtnConainer = findViewById(OSUtil.getResourceId("sync_btn_conainer"));
		syncBg = findViewById(OSUtil.getResourceId("sync_btn_bg"));
		// The spinner view gets the button drawable and sync_btn_img gets the background drawable.
		setImage(jsonEvent.getSyncButton().getSyncButtonDrawable(), "sync_btn_spinner");
		setImage(jsonEvent.getSyncButton().getBackroundDrawable(), "sync_btn_img");
		
		link = jsonEvent.getLink();
		
		
		// Tapping the background closes the hosting activity
		View backgroud = findViewById(OSUtil.getResourceId("sync_btn_bg"));
		backgroud.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleClose();
				
			}
		});
	}

	
	private void setImage(Drawable drawable, String imageViewId){
		ImageView imageView = ((ImageView)findViewById(OSUtil.getResourceId(imageViewId)));
		// With a null drawable the image from the layout stays in place.
		if(drawable != null){
			imageView.setImageDrawable(drawable);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		Animation btnIn = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_in"));
		// A tension of 1.05 makes the button pass its end position slightly and settle back.
		btnIn.setInterpolator(new OvershootInterpolator(1.05f));
		btnIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The label stays hidden until the button has landed.
				syncBtnText.setVisibility(View.VISIBLE);				
			}
		});
		
		Animation bgIn = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_fade_in"));
		syncBtnConainer.startAnimation(btnIn);
		syncBg.startAnimation(bgIn);		
		
		// Started on each attach, and ended in handleClose.
		AnalyticsAgentUtil.logTimedEvent("Sync button exposure");
	}
	
	
	protected void handleSynbBtnPressed() {
		// The rotation comes first; only when it ends does the exit animation start.
		Animation rotate = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_rotate"));
		rotate.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				handleSyncBtnOut();				
			}
		});
		
		syncBtnSpinner.startAnimation(rotate);
	}
	
	private void handleSyncBtnOut() {
		Animation btnOut = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_out"));
		btnOut.setInterpolator(new AnticipateInterpolator(1.05f));
		btnOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The takeover is launched before the hosting activity finishes, and only after
				// the exit animation ends.
				TakeoverEventActivity.launchTakeover(getContext(), link.getUrl(), link.getOrientation());
				handleClose();
				
			}
		});
		// Fill-after keeps the button and background in their end state instead of snapping back
		// before the activity closes.
		btnOut.setFillAfter(true);
		Animation bgOut = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_fade_out"));
		bgOut.setFillAfter(true);
		syncBtnConainer.startAnimation(btnOut);
		syncBg.startAnimation(bgOut);
		
		
	}

	/**
	 * Reached from both the background tap and the end of the exit animation, so it ends the
	 * exposure event whichever way the button is left.
	 */
	private void handleClose() {
		((Activity)getContext()).finish();
		
		AnalyticsAgentUtil.endTimedEvent("Sync button exposure");
	}
}
