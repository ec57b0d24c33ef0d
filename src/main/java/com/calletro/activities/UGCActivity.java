/*
 * Collects user-generated content (an optional HTML form shown in a WebView, plus an optional
 * photo or video) and hands it to an email composer through ACTION_SEND. Launch data arrives as a
 * serialized APUgcData string extra; onCreate decodes it and turns any form_data map into the mail
 * body. On the first window focus, the activity either loads the HTML, whose submit button is
 * hooked by injected JavaScript to call processFormData and then show the send-mail dialog, or
 * routes by ugc_source straight to email or to an attach dialog. The attach dialogs open a media
 * chooser or the camera, onActivityResult passes the resulting Uri to openEmail, and openEmail
 * finishes the activity; cancelling any dialog finishes it too.
 */
package com.calletro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.SerializationUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.model.APUgcData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UGCActivity extends APBaseActivity {

	/**
	 * Intent extra key under which the serialized APUgcData string travels; startUGCActivity
	 * writes it and onCreate reads it.
	 */
	public static final String UGC_DATA = "ugc_data";
	public static final String UGC_HTML = "ugc_html";
	public static final String DIALOG_TITLE = "dialog_title";
	public static final String MAIL_ADDRESS = "address";
	public static final String MAIL_SUBJECT = "subject";

	/**
	 * Request codes for startActivityForResult: MEDIA_SELECTION and VIDEO_CAPTURE get their Uri
	 * from the result intent, while IMAGE_CAPTURE relies on the file Uri stored in fileUri
	 * beforehand.
	 */
	private static final int IMAGE_CAPTURE = 1;
	private static final int VIDEO_CAPTURE = 2;
	private static final int MEDIA_SELECTION = 3;
	
	/**
	 * Dialog ids used with showDialog and built in onCreateDialog.
	 */
	public static final int DIALOG_SEND_MAIL = 0;
	private static final int DIALOG_ATTACH_PICTURE = 1;
	private static final int DIALOG_ATTACH_VIDEO = 2;
	
    /**
     * Passed as MediaStore.EXTRA_VIDEO_QUALITY, where 0 asks the camera for low quality.
     */
    private static final int VIDEO_QUALITY_LOW = 0;
    private static final int VIDEO_QUALITY_HIGH = 1;
    
    /**
     * Set by openCameraView before an image capture and read back in onActivityResult, because the
     * camera writes the image to this Uri instead of returning one.
     */
    private Uri fileUri = null; // file url to store image

	WebView webView;
	String ugcHtml;
	String dialogTitle;
	String mailSubject;
	String mailAddress;
	APUgcData ugcData = null;
	/**
	 * HTML mail body, converted by Html.fromHtml in openEmail; it stays empty unless form_data or
	 * a submitted form fills it.
	 */
	String formOutput = "";
	OnCancelListener cancelListener;

	
	/**
	 * Packs the separate values into an APUgcData with source Both, so an empty HTML leads to the
	 * full send-mail menu, then delegates to the JSON overload.
	 */
	public static void startUGCActivity(Activity context, String dialogTitle,
			String mailSubject, String mailAddress, String ugcHtml) {

		Intent ugcActivityIntent = new Intent(context, UGCActivity.class);
		APUgcData ugcData = new APUgcData();
		ugcData.setUgc_html(ugcHtml);
		ugcData.setTitle(dialogTitle);
		ugcData.setSubject(mailSubject);
		ugcData.setEmail(mailAddress);
		ugcData.setUgc_source(APUgcData.UgcSource.Both);

		String jsonData = SerializationUtil.toJson(ugcData);
		startUGCActivity(context, jsonData);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, such as an application context,
	 * which cannot start an activity without a new task.
	 */
	public static void startUGCActivity(Context context, String ugcData) {

		Intent ugcActivityIntent = new Intent(context, UGCActivity.class);
		ugcActivityIntent.putExtra(UGCActivity.UGC_DATA, ugcData);
		if (!(context instanceof Activity)) {
			ugcActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(ugcActivityIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(OSUtil.getLayoutResourceIdentifier("oriented_webview"));
		Intent activityIntent = getIntent();

		String data = activityIntent.getStringExtra(UGCActivity.UGC_DATA);
		ugcData = SerializationUtil.fromJson(data, APUgcData.class);
		ugcHtml = ugcData.getUgc_html();
		dialogTitle = ugcData.getTitle();
		// Falls back to a string resource when the data carries no title.
		if (StringUtil.isEmpty(dialogTitle)) {
			dialogTitle = getString(OSUtil
					.getStringResourceIdentifier("ugc_dialog_title"));
		}
		mailSubject = ugcData.getSubject();
		mailAddress = ugcData.getEmail();
		HashMap<String, String> formData = ugcData.getForm_data();
		// Each entry becomes "key: value<br/>"; for example {size=L} gives "size: L<br/>". HashMap
		// iteration order is unspecified.
		if (formData != null && formData.size() > 0) {
			StringBuilder sBuilder = new StringBuilder();
			for (String key : formData.keySet()) {
				sBuilder.append(key).append(": ").append(formData.get(key)).append("<br/>");
			}
			formOutput = sBuilder.toString();
		}
		
		webView = (WebView) findViewById(OSUtil.getResourceId("web_view"));

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Returning true blocks every link navigation, so the form page stays loaded.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hook the form's submit button so its values are passed back to processFormData
				view.loadUrl("javascript:(function() { "+jsInjectCode+"})()");
			}
		});

		// Exposes this activity to page JavaScript as window.HTMLOUT, the name jsInjectCode calls.
		// JavaScript must be enabled for both the injection and the callback to work.
		webView.addJavascriptInterface(this, "HTMLOUT");
		webView.getSettings().setJavaScriptEnabled(true);

		// Attached to every dialog in onCreateDialog, so backing out of a dialog closes the whole
		// activity.
		cancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UGCActivity.this.finish();
			}
		};
	}
	// Content is shown on the first window focus only
	boolean dialogShown = false;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus also changes when dialogs or the camera return, so the flag keeps the content from
		// being shown again.
		if (!dialogShown) {
			// Non-empty HTML takes priority over ugc_source; a source of Both or any unmatched
			// value falls through to the send-mail menu.
			if (!StringUtil.isEmpty(ugcHtml)) {
				webView.loadDataWithBaseURL(null, escapeHtml(ugcHtml), "text/html",
						"utf-8", null);
			} else if (APUgcData.UgcSource.None.equals(ugcData.getUgc_source())) {
				openEmail(null);
			} else if (APUgcData.UgcSource.Video.equals(ugcData.getUgc_source())) {
				showDialog(DIALOG_ATTACH_VIDEO);
			} else if (APUgcData.UgcSource.Photo.equals(ugcData.getUgc_source())) {
				showDialog(DIALOG_ATTACH_PICTURE);
			} else {
				showDialog(DIALOG_SEND_MAIL);
			}
			dialogShown = true;
		}
	}
	/**
	 * Requires the loaded page to have an element with id form_submit and a getFormValues()
	 * function whose result is passed to processFormData.
	 */
	private static final String jsInjectCode = "document.getElementById('form_submit').onclick = function()" +
	"{window.HTMLOUT.processFormData(getFormValues());}";

	/**
	 * Opens email composer with or without an attached file.
	 * @param fileUri
	 */
	public void openEmail(Uri fileUri) {
		Intent send = new Intent(Intent.ACTION_SEND);
		// Without an attachment the type is text/html. With one it is the resolver's type, and
		// image/jpg when the resolver returns none, as it can for a file Uri from the camera.
		String type = "text/html";
		if (fileUri != null) {
			type = getContentResolver().getType(fileUri);
			if (type == null) {
				type = "image/jpg";
			}
		}
		send.setType(type);
		// EXTRA_EMAIL expects an array of addresses.
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { mailAddress });
		send.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
		send.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(formOutput));
		if (fileUri != null) {
			send.putExtra(Intent.EXTRA_STREAM, fileUri);
		}
		AnalyticsAgentUtil.logEvent("UGC From Submitted");	// track mail sent
		// The activity finishes right after handing off and does not wait for a result from the
		// mail app.
		startActivity(send);
		// Finish activity
		UGCActivity.this.finish();
	}
	
	/**
	 * The picked item comes back under MEDIA_SELECTION, with its Uri in the result intent.
	 */
	public void openMediaChooser(boolean selectVideo) {
	    Intent intent = new Intent();
	    String mediaType = "image/*";
	    if (selectVideo) {
	    	mediaType = "video/*";
	    }
	    intent.setType(mediaType);
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    startActivityForResult(Intent.createChooser(intent,
	                    "Select Picture"), MEDIA_SELECTION);
	}

	public void openCameraView(boolean selectVideo) {
		Intent intent  = null;
		if (selectVideo) {
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		}
        // Images go to a pre-made file Uri. If none can be created, for example because external
        // storage is not writable, EXTRA_OUTPUT is omitted, fileUri stays null, and the mail is
        // later sent without an attachment.
        if (selectVideo) {
        	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, VIDEO_QUALITY_LOW);
        } else {
			fileUri = getOutputMediaFileUri(IMAGE_CAPTURE); // create a file to save the image
			if (fileUri != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name			
			}
        }
        startActivityForResult(intent, selectVideo ? VIDEO_CAPTURE : IMAGE_CAPTURE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancelled camera, does nothing here.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == MEDIA_SELECTION || requestCode == VIDEO_CAPTURE) {
				Uri mediaUri = data.getData(); //when image was chosen
				openEmail(mediaUri);
			} else {
				try {
					openEmail(fileUri);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		} // else, e.g. when selecting back in the dialog
	}
    /**
     * Returns the DATA column of the first row for the Uri. managedQuery ties the cursor to this
     * activity's lifecycle.
     */
    public String getPath(Uri uri) 
    {
        String [] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    
    /**
     * For example "50% off" becomes "50&#37; off", which renders the same but leaves no raw % in
     * the loaded data.
     */
    private String escapeHtml(String ugcHtml) {
		// Escapes % as &#37;
    	String escaped = ugcHtml.replaceAll("%", "&#37;");
    	return escaped;
	}

	/**
	 * Builds each dialog by id, and item positions match the array order. The Activity keeps the
	 * created dialog for later showDialog calls with the same id.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_SEND_MAIL:
				final CharSequence[] items = {getString(OSUtil.getStringResourceIdentifier("mail_send")), getString(OSUtil.getStringResourceIdentifier("mail_attach_picture")), getString(OSUtil.getStringResourceIdentifier("mail_attach_video"))};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(dialogTitle);
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        if (item == 0) {
				        	openEmail(null);
				        } else if (item == 1) {
				        	showDialog(DIALOG_ATTACH_PICTURE);
				        } else {
				        	showDialog(DIALOG_ATTACH_VIDEO);
				        }
				    }
				});
				dialog = builder.create();
				break;
			
			case DIALOG_ATTACH_PICTURE:
				final CharSequence[] itemsPic = {getString(OSUtil.getStringResourceIdentifier("mail_select")), getString(OSUtil.getStringResourceIdentifier("mail_create"))};
				builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(OSUtil.getStringResourceIdentifier("mail_attach_picture")));
				builder.setItems(itemsPic, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        if (item == 0) {
				        	openMediaChooser(false);
				        } else {
				        	openCameraView(false);
				        }
				    }
				});
				dialog = builder.create();
				break;
			case DIALOG_ATTACH_VIDEO:
				final CharSequence[] itemsVideo = {getString(OSUtil.getStringResourceIdentifier("mail_select")), getString(OSUtil.getStringResourceIdentifier("mail_create"))};
				builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(OSUtil.getStringResourceIdentifier("mail_attach_video")));
				builder.setItems(itemsVideo, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        if (item == 0) {
				        	openMediaChooser(true);
				        } else {
				        	openCameraView(true);
				        }
				    }
				});
				dialog = builder.create();
				break;
		}
		// Every dialog gets the same cancel listener.
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
	
	/**
	 * Called by the WebView on a JavaScript thread, so view changes and showDialog are posted to
	 * the UI thread. The submitted values replace any body built from form_data.
	 */
	@android.webkit.JavascriptInterface
	public void processFormData(String formData) {
		formOutput = formData;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.setVisibility(View.GONE);
				showDialog(DIALOG_SEND_MAIL);
			}
		});
	}
	
	/**
	 * Returns null when no file could be made, because Uri.fromFile throws on a null file and that
	 * exception is only logged.
	 */
	private Uri getOutputMediaFileUri(int type) {
	    Uri result = null;
		File mediaFile = getOutputMediaFile(type);
	    String TAG = getClass().getSimpleName();

        try {
			result = Uri.fromFile(mediaFile);
		} catch (Exception e) {
			Log.d(TAG, "Exception " + e.getClass().getSimpleName(), e);
		}
	    return result;
	}
	
	/** Create a file for saving an image */
	private File getOutputMediaFile(int type) {
	    // Only IMAGE_CAPTURE gets a directory, a Misc folder under the public Pictures directory.
	    if (OSUtil.isExternalStorageWriteable()) {
		    File mediaStorageDir = null;
		    if (type == IMAGE_CAPTURE) {
			    String mediaType = Environment.DIRECTORY_PICTURES;
		    	mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
		    	          mediaType), "Misc");
		    }
		    // This location works best if you want the created images to be shared
		    // between applications and persist after your app has been uninstalled.

		    // Create the storage directory if it does not exist
		    if (! mediaStorageDir.exists()){
		        if (! mediaStorageDir.mkdirs()){
		            Log.d("MyCameraApp", "failed to create directory");
		            return null;
		        }
		    }

		    // Create a media file name
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		    File mediaFile;
		    if (type == IMAGE_CAPTURE){
		        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
		        "IMG_"+ timeStamp + ".jpg");
		        return mediaFile;
	    } else {
	    	return null;
	    }
	    } else {
	    	return null;
	    }
	}
}
