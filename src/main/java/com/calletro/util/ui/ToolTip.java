package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calletro.util.OSUtil;

/**
 * Displays the tool tip or context menu which is used to share posts (FB/Twitter/ Copy).
 */
public class ToolTip extends RelativeLayout {

	ViewGroup forwardContainer,copyContainer ,facebookShareContainer ,twitterShareContainer;
	/**
	 * A single shared instance. It is rebuilt whenever getInstance is called with a different
	 * context, so it is never tied to an earlier context.
	 */
	private static ToolTip toolTip;
	Context mContext;
	
	private ToolTip(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(OSUtil.getLayoutResourceIdentifier("feed_tooltip"), this, true);
		initView(v);
		// initView must run first, because setClickListeners calls methods on the containers it
		// finds.
		setClickListeners();
	}

	/**
	 * This constructor does not inflate feed_tooltip, so the containers stay null.
	 */
	public ToolTip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The lazy creation has no locking, so call it from the UI thread.
	 */
	public static ToolTip getInstance(Context context){
		if (toolTip == null || toolTip.mContext != context){
			toolTip = new ToolTip(context);
		}
		return toolTip;
	}

	private void initView(View view){
		forwardContainer = (ViewGroup) view.findViewById(OSUtil.getResourceId("forward_container"));
		copyContainer = (ViewGroup) view.findViewById(OSUtil.getResourceId("copy_container"));
		facebookShareContainer = (ViewGroup) view.findViewById(OSUtil.getResourceId("facebook_container"));
		twitterShareContainer = (ViewGroup) view.findViewById(OSUtil.getResourceId("twitter_container"));
	}
	
	private void setClickListeners(){
		
		// Called when the forward icon is clicked
		forwardContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
			}
			
		});
		
		//Called when the copy icon is clicked
		copyContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
			
		});
	      
		//Called when FB icon is clicked
		facebookShareContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
			
		});
		
		//Called when twitter icon is clicked
		twitterShareContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
			
		});
	}
	
}
