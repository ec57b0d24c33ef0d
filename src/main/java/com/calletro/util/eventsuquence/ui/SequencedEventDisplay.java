/*
 * A RelativeLayout panel that shows one sequenced event at a time. updateChildrenViews, called
 * from onFinishInflate, binds the child views by resource name; any of them may be missing from
 * the layout, so most uses check for null first. setEvent fills in the text, hides every content
 * view, wires the share and close buttons, and then shows either an image preview loaded through
 * ImageLoader or the event's link in the WebView. clear undoes all of this. The EventSequenceView
 * given to setEventSequenceView is told when the user closes an event.
 */
package com.calletro.util.eventsuquence.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.graphics.Color;

import com.calletro.activities.Player;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APSequencedEvent;
import com.calletro.model.APSequencedEvent.EventTypes;
import com.calletro.model.APVodItem;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.FacebookUtil.FBFeed;
import com.calletro.util.OSUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.epg.JSInterface;

public class SequencedEventDisplay extends RelativeLayout{
	TextView eventTitle;
	TextView eventDescription;
	ImageView preview;
	View eventPreviewContainer;
	View closeButton;
	View facebookBtn;
	View twitterBtn;
	View playerBtn;
	protected WebView webview;
	protected JSInterface jsInterface;
	EventSequenceView eventsView;
	boolean hasEventDisplay = false;
	ImageLoader imageLoader;
	
	/**
	 * The panel starts hidden and only setEvent makes it visible.
	 */
	public SequencedEventDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public SequencedEventDisplay(Context context) {
		this(context,null);
	}

	@Override
	protected void onFinishInflate() {
		updateChildrenViews();
	}

	/**
	 * Each lookup goes by resource name through OSUtil, so a view the layout lacks leaves its
	 * field null.
	 */
	public void updateChildrenViews() {
		eventTitle = (TextView)findViewById(OSUtil.getResourceId("eventTitle"));
		eventDescription = (TextView)findViewById(OSUtil.getResourceId("eventDescription"));
		eventPreviewContainer = findViewById(OSUtil.getResourceId("eventPreviewContainer"));
		playerBtn = findViewById(OSUtil.getResourceId("playBtn"));
		preview = (ImageView)findViewById(OSUtil.getResourceId("eventPreview"));
		webview = (WebView)findViewById(OSUtil.getResourceId("eventWebView"));
		if(webview != null){
			webview.setBackgroundColor(Color.TRANSPARENT);
			WebSettings ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setJavaScriptCanOpenWindowsAutomatically(true);
			ws.setLightTouchEnabled(true);
			ws.setPluginState(WebSettings.PluginState.ON);
			ws.setUseWideViewPort(true);
			// Every navigation the page starts is loaded in this same WebView, and returning true
			// tells the WebView the load was already handled.
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url){
					view.loadUrl(url);
					return true;
				}
			});
			// JSHandler is a field initializer, so it has already been created when
			// onFinishInflate runs after construction.
			jsInterface = JSInterface.getInstance(getContext(), webview, JSHandler,AppData.getFacebookAppId());
		}
		closeButton = findViewById(OSUtil.getResourceId("closeButton"));
		facebookBtn = findViewById(OSUtil.getResourceId("facebookBtn"));
		twitterBtn = findViewById(OSUtil.getResourceId("twitterBtn"));
	}
	public void setEventSequenceView(EventSequenceView eventsView){
		this.eventsView = eventsView;
	}
	/**
	 * Views must already be bound. Every content view is set to GONE first so that nothing from a
	 * previous event stays visible, and then the event type decides which one is shown again.
	 */
	public void setEvent(final APSequencedEvent event){
		EventTypes eventType = event.getType();
		if(eventTitle != null)
			eventTitle.setText(event.getName());
		
		if(eventDescription != null)
			eventDescription.setText(event.getDescription());
		
		if(closeButton != null)
			closeButton.setVisibility(GONE);
		
		if(eventPreviewContainer != null)
			eventPreviewContainer.setVisibility(GONE);
		
		if(playerBtn != null)
			playerBtn.setVisibility(GONE);
		
		if(preview != null)
			preview.setVisibility(GONE);
			
		if(webview != null)
			webview.setVisibility(GONE);
		
		if(facebookBtn != null){
			facebookBtn.setVisibility(event.isFacebook_share() ? VISIBLE : GONE);
			if(event.isFacebook_share()){
				facebookBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Video events share the public page URL of their VOD item, and every
						// other type shares its image URL.
						String link = EventTypes.video.equals(event.getType()) ?
								APVodItem.getPublicPageUrl(event.getVod_item_id(),false) : event.getImage_url();
						FBFeed fbFeed = new FBFeed(event.getName(), event.getDescription(), event.getCaption(), null,link);
						FacebookUtil.postFeed(AppData.getFacebookAppId(),(Activity)getContext(), fbFeed);
					}
				});
			}
		}
		if(twitterBtn != null){
			twitterBtn.setVisibility(event.isTwitter_share() ? VISIBLE : GONE);
			if(event.isTwitter_share()){
				twitterBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						String link = EventTypes.video.equals(event.getType()) ?
								APVodItem.getPublicPageUrl(event.getVod_item_id(),false) : event.getImage_url();
						TwitterUtil.tweet((Activity)getContext(),event.getCaption() + " " +link);
					}
				});
			}
		}
		setVisibility(VISIBLE);
		
		// Only events with a duration of zero or less get a close button, so the user closes them.
		// A click clears this panel and then notifies eventsView, which must have been set before
		// this.
		if(event.getDuration() <= 0 && closeButton != null){
			closeButton.setVisibility(VISIBLE);
			closeButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					closeEvent(event);
					eventsView.onUserClosedEvent(event);
				}
			});
		}
		// Video and image events use the preview image, and questionnaires and all other types
		// load their link URL in the WebView.
		if(EventTypes.video.equals(eventType)){
			loadPreview(event,true);
		}else if(EventTypes.image.equals(eventType)){
			loadPreview(event,false);
		}else if(EventTypes.questionnaire.equals(eventType)){
			loadWebview(event);
		}else{
			loadWebview(event);
		}
		hasEventDisplay = true;
	}

	public void closeEvent(APSequencedEvent event){
		clear();
	}
	
	/**
	 * Hides the panel, cancels any image load still running, empties the text, and drops the
	 * preview's click listener. Loading about:blank replaces whatever page the WebView was
	 * showing.
	 */
	public void clear() {
		setVisibility(GONE);
		if(imageLoader != null)
			imageLoader.cancel();
		
		if(eventTitle != null)
			eventTitle.setText("");
		
		if(eventDescription != null)
			eventDescription.setText("");
		
		if(closeButton != null)
			closeButton.setVisibility(GONE);
		
		if(facebookBtn != null)
			facebookBtn.setVisibility(GONE);
		
		if(twitterBtn != null)
			twitterBtn.setVisibility(GONE);
		
		if(eventPreviewContainer != null)
			eventPreviewContainer.setVisibility(GONE);
		
		if(playerBtn != null)
			playerBtn.setVisibility(GONE);
		
		if(preview != null){
			preview.setOnClickListener(null);
			preview.setImageDrawable(null);
		}
		
		if(webview != null){
			webview.loadUrl("about:blank");
		}
		
		hasEventDisplay = false;
	}
		
	private void loadWebview(final APSequencedEvent event) {
		webview.setVisibility(VISIBLE);
		// The result of getScreenParams is appended to the link, and it is empty here, so the URL
		// is used as given unless a subclass overrides it.
		String url = event.getLinkUrl() + getScreenParams(); 
		webview.loadUrl(url);
	}

	public String getScreenParams() {
		return "";
	}

	/**
	 * Video events load preview_image_url and image events load image_url. When loading starts,
	 * the container and preview are shown, and for video the play button appears and a tap on the
	 * preview opens the player.
	 */
	private void loadPreview(final APSequencedEvent event, final boolean isVideoEvent) {
		final ImageHolder holder = new ImageHolder("", event.getId(), isVideoEvent ? event.getPreview_image_url() : event.getImage_url());
		// The loader is kept in a field so that clear can cancel it.
		imageLoader = new ImageLoader(new AsyncTaskListener<ImageHolder[]>(){
			
			@Override
			public void handleException(Exception e) {}
			
			@Override
			public void onTaskComplete(ImageHolder[] result) {
				// A single holder is passed in, so the result is read from index 0.
				preview.setImageDrawable(result[0].getDrawable());
			}
			
			@Override
			public void onTaskStart() {
				eventPreviewContainer.setVisibility(VISIBLE);
				preview.setVisibility(VISIBLE);
				if(isVideoEvent){
					final String itemId = event.getVod_item_id();
					playerBtn.setVisibility(VISIBLE);
					preview.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Player.startPlayerActivity(getContext(),PlayerParameters.getSimpleVodParams(itemId,event.getName(),null));
						}
					});
				}
			}
		}, holder);
		imageLoader.loadImages();
	}


	/**
	 * True from the end of setEvent until clear runs.
	 */
	public boolean isDisplayingEvent() {
		return hasEventDisplay;
	}
	
	protected Handler JSHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			
		}
	};
}
