package com.calletro.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.facebook.DialogListeners;
import com.calletro.util.mail.MailData;
import com.calletro.util.twitter.TweetData;
import com.facebook.FacebookException;

/**
 * Generic share dialog.
 */
public class ShareDialog extends Dialog {
	
	/**
	 * Interface for getting callbacks from the share dialog
	 *
	 */
	public interface ShareDialogListener{
		/**
		 * callback when the share with a type of @ShareTypes has done successfully
		 */
		public void onSuccess(ShareTypes type);
		/**
		 * callback when the share with a type of @ShareTypes has failed
		 */
		public void onError(Exception ex, ShareTypes type);
		/**
		 * callback when the share dialog is canceled (Dismissed)
		 */
		public void onCancel();
	}
	
	/**
	 * Enum that defines the possible types of the dialog's possible share actions.
	 */
	public static enum ShareTypes{
		Facebook,Twitter,Mail
	}
	
	
	// control the dismissal of dialog when action succeeds  
	private static boolean dismissWhenSuccess = false;
	
	/**
	 * Interface all general clients should use. the client gets all the callbacks for the different types
	 */
	ShareDialogListener dialogListener;

	// true once onCancel was reported, or the dialog is closing after a success
	private boolean cancelHandled = false;

	/**
	 * The ctor
	 * @param context
	 * @param dialogTitle
	 */
	public ShareDialog(Activity context, String dialogTitle, ShareDialogListener dialogListener) {
		super(context);
		mContext = context;
		this.dialogTitle = dialogTitle;
		this.dialogListener = dialogListener;
		
		// Dialog.cancel() also dismisses, so both listeners may fire; onCancel is reported at most
		// once per showing, and not for a dismiss after a successful share.
		setOnCancelListener( new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				notifyOnCancel();	
			}
		});
		
		setOnDismissListener( new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				notifyOnCancel();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		cancelHandled = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any content is added, which is why createContentView follows it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(OSUtil.getDrawableResourceIdentifier("empty"));
		createContentView();

		((TextView) findViewById(OSUtil.getResourceId("shareTitle"))).setText(
				dialogTitle);

		buttonMail = findViewById(OSUtil.getResourceId("mail_btn"));
		buttonMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mailData must be set through setShareData before the button is pressed. Success
				// is reported once the mail app is launched, not when a mail is sent.
				OSUtil.launchMail(getContext(), mailData.subject, mailData.body, mailData.isHTML);
				handleSuccess(ShareTypes.Mail);
			}
		});
		
		buttonTweet  = findViewById(OSUtil.getResourceId("tweet_btn"));
		buttonTweet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TwitterUtil.tweet(mContext, tweetData.defaultTweet, new TwitterUtil.TweetListener() {
						
					@Override
					public void onSuccess() {
						handleSuccess(ShareTypes.Twitter);
						AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");
					}
						
					@Override
					public void onError() {
						handleError(ShareTypes.Twitter);
						AnalyticsAgentUtil.logEvent("Overlay Twitter Failed");
					}
						
					// A cancelled tweet leaves the dialog open and reports nothing to the
					// listener.
					@Override
					public void onCancel() {
					}
				});
			}
		});
		
		buttonFacebook  = findViewById(OSUtil.getResourceId("facebook_btn"));
		buttonFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fbFeed must be set through setShareData before the button is pressed.
				FacebookUtil.postFeed(AppData.getFacebookAppId(),mContext, fbFeed, new DialogListeners.APFacebookDialogListener() {
					
					@Override
					public void onError(FacebookException e) {
						handleError(ShareTypes.Facebook);
					}
					
					@Override
					public void onComplete(Bundle values) {
						handleSuccess(ShareTypes.Facebook);
					}
					
					@Override
					public void onCancel() {
					}
				});
			}
		});
		
		buttonCancel = findViewById(OSUtil.getResourceId("cancel_btn"));
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dismiss listener does not report this cancel a second time.
				notifyOnCancel();
				dismiss();
			}
		});
	}

	/**
	 * Set the data that is shared for each of the share types.
	 * 
	 * @param fbFeed
	 * @param tweetData
	 * @param mailData
	 */
	public void setShareData(FacebookUtil.FBFeed fbFeed, TweetData tweetData, MailData mailData) {
		this.fbFeed = fbFeed;
		this.tweetData = tweetData;
		this.mailData = mailData;
	}

	/**
	 * Inflated without a parent and sized from dimension resources.
	 */
	private View createContentView() {
		// create the view form the xml
		LayoutInflater factory = OSUtil.getLayoutInflater(getContext());
		View contentView = factory.inflate(OSUtil.getLayoutResourceIdentifier("share_dialog"), null);
		addContentView(contentView, new ViewGroup.LayoutParams(
				(int) mContext.getResources().getDimension(OSUtil.getDimenResourceIdentifier("capture_mument_share_dialog_width")), 
				(int) mContext.getResources().getDimension(OSUtil.getDimenResourceIdentifier("capture_mument_share_dialog_height")))
				);
		return contentView;
	}

	/**
	 * Notifies the listener that the dialog was canceled.
	 */
	private void notifyOnCancel() {
		if (dialogListener != null && !cancelHandled) {
			cancelHandled = true;
			dialogListener.onCancel();
		}
	}
	
	private void handleSuccess(ShareTypes type)
	{
		if (dialogListener != null)
			dialogListener.onSuccess(type);
		
		if(isDismissWhenSuccess()) {
			cancelHandled = true;
			dismiss();
		}
	}
	
	/**
	 * Failures show a toast and are reported to the listener. The dialog state is not changed.
	 */
	private void handleError(ShareTypes type)
	{
		Toaster.toast(getContext(), getContext().getString(OSUtil.getStringResourceIdentifier("share_action_failure")));
		if (dialogListener != null)
			dialogListener.onError(new Exception(type.name() + " share failed"), type);
	}

	/**
	 * Shows the share dialog for a video, titled by the "share_video_title" string
	 * @param context
	 * @param publicPageUrl - Url to share that is the show page
	 * @param showName - the show name to replace inside share strings that uses '%s'
	 * @param dialogListener - General listener for all three share types
	 */
	public static void showVideoShareDialog(Activity context, String publicPageUrl, String showName, ShareDialogListener dialogListener, String imageUrl) {
		String dialogTitle    = context.getString(OSUtil.getStringResourceIdentifier("share_video_title"));
		String mailTitle      = context.getString(OSUtil.getStringResourceIdentifier("share_video_mail_subject_message"));
		String mailBody       = context.getString(OSUtil.getStringResourceIdentifier("share_video_mail_body_message"));
		String defaultTweet   = context.getString(OSUtil.getStringResourceIdentifier("share_video_twitter_title_message"));
		
		// Every literal "%s" is replaced. When showName is empty, the placeholders stay as
		// written.
		if(!StringUtil.isEmpty(showName)) {
			mailTitle  = mailTitle.replace("%s", showName);
			mailBody   = mailBody.replace("%s", showName);
			defaultTweet  = defaultTweet.replace("%s", showName);
		}
		
		ShareDialog dialog = new ShareDialog(context, dialogTitle,dialogListener);
		// The page URL is appended on its own line to both the tweet and the mail body.
		dialog.setShareData(
				new FacebookUtil.FBFeed(null, null, null, imageUrl, publicPageUrl),
				new TweetData(defaultTweet + "\n" + publicPageUrl),
				new MailData(null, mailTitle, mailBody + "\n" + publicPageUrl, false));
		
		dialog.show();
	}
	
	/**
	 * Shows the share dialog for a captured video, titled by the "share_video_capture_title" string
	 * @param context
	 * @param publicPageUrl - Url to share that is the show page
	 * @param showName - the show name to replace inside share strings that uses '%s'
	 * @param dialogListener - General listener for all three share types
	 */
	public static void showCaptureVideoShareDialog(Activity context, String publicPageUrl, String showName, ShareDialogListener dialogListener) {
		String dialogTitle    = context.getString(OSUtil.getStringResourceIdentifier("share_video_capture_title"));
		String defaultMessage = context.getString(OSUtil.getStringResourceIdentifier("share_video_message"));
		String mailTitle      = context.getString(OSUtil.getStringResourceIdentifier("share_video_mail_subject_message"));
		String mailBody       = context.getString(OSUtil.getStringResourceIdentifier("share_video_mail_body_message"));
		String defaultTweet   = context.getString(OSUtil.getStringResourceIdentifier("share_video_twitter_title_message"));
		
		
		// showName is not checked here. String.replace throws on a null showName.
		mailTitle  = mailTitle.replace("%s", showName);
		mailBody   = mailBody.replace("%s", showName);
		defaultTweet  = defaultTweet.replace("%s", showName);
		
		ShareDialog dialog = new ShareDialog(context, dialogTitle,dialogListener);
		dialog.setShareData(
				new FacebookUtil.FBFeed(null, defaultMessage, null, null, publicPageUrl, null),
				new TweetData(defaultTweet + "\n" + publicPageUrl),
				new MailData(null, mailTitle, mailBody + "\n" + publicPageUrl, false));
		
		dialog.show();
	}
	

	/**
	 * Reads a static flag, so setDismissWhenSuccess affects every ShareDialog, including ones
	 * already shown.
	 */
	public boolean isDismissWhenSuccess() {
		return dismissWhenSuccess;
	}

	/**
	 * if true -> the dialog is dismissed when a share type "succeeds"
	 */
	public static void setDismissWhenSuccess(boolean dismissWhenSuccess) {
		ShareDialog.dismissWhenSuccess = dismissWhenSuccess;
	}

	
	// members
	Activity mContext;
	
	/* Title **/
	String dialogTitle ;
	
	// the facebook data to share on facebook following the share from the user (click) on the facebook button
	FacebookUtil.FBFeed fbFeed;
	//the tweet data to share on twitter following the share from the user (click) on the tweet button
	TweetData tweetData;
	// the mail data to share on mail following the share from the user (click) on the mail button
	MailData mailData;
	
	View buttonMail ;
	View buttonTweet ;
	View buttonFacebook;
	View buttonCancel ;
}
