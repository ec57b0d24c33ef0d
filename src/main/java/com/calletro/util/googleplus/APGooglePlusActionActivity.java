package com.calletro.util.googleplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.calletro.util.StringUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;

/**
 * Shows no screen of its own. It connects a Google API client, runs the requested action, and
 * finishes when any result comes back not OK or when the post completes.
 */
public class APGooglePlusActionActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

	private static final String TAG = "GooglePlusActivity";
	private static final String ACTION_TYPE_KEY = "action_type";
	private static final String ACTION_TEXT_KEY = "action_text";
	private static final String LINK_URL_KEY = "link_url";
	private static final String IMAGE_URL_KEY = "image_url";
	private GoogleApiClient mPlusClient;
	private GoogleActionType actionType;
	private String textToShare;
	private String linkUrl;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 1;
	private static final int REQUEST_CODE_INTERACTIVE_POST = 2;
	
	/**
	 * Used by both connection resolution and error dialogs. The value 1001 keeps it apart from the
	 * two private request codes.
	 */
	public static final int REQUEST_RESOLVE_ERROR = 1001;
	public static final String STATE_SHARING = "share_state";
	public static final String STATE_RESUTLING_ERROR = "resolving_error_state";
	
	/**
	 * True while a resolution or error dialog is showing. This blocks reconnects in onStart and
	 * repeated handling in onConnectionFailed. It is kept across recreation.
	 */
	private boolean mResolvingError;
	/**
	 * Keeps onConnected from opening the share screen again after each reconnect. Only
	 * onActivityResult clears it.
	 */
	private boolean mSharing;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//restore state
		if (savedInstanceState != null)
		{
			mSharing = savedInstanceState.getBoolean(STATE_SHARING, false);
			mResolvingError = savedInstanceState.getBoolean(STATE_RESUTLING_ERROR, false);
		}
		
		//get arguments
		if(this.getIntent().getExtras() != null)
		{
			actionType = (GoogleActionType) this.getIntent().getExtras().get(ACTION_TYPE_KEY);
			textToShare = (String) this.getIntent().getExtras().get(ACTION_TEXT_KEY);
			linkUrl = (String) this.getIntent().getExtras().get(LINK_URL_KEY);
		}
		Log.d(TAG, "onCreate: actionType= " + actionType + ", textToShare= " + textToShare);

		// Built before the availability check, so onStart and onStop always have a client even
		// when onCreate returns early.
		mPlusClient = new GoogleApiClient.Builder(this)
			.addApi(Plus.API)
			.addScope(Plus.SCOPE_PLUS_LOGIN)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
		
		//check that Google Play services are available
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (available != ConnectionResult.SUCCESS)
		{
			Log.d(TAG, "GooglePlayServicesUtil NOT available");
			showDialog(REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
			// Returning here still lets onStart try to connect. onActivityResult handles the
			// dialog's result.
			return;
		}
	}

	@Override
	public void onStart()
	{
		Log.d(TAG, "onStart: mResolvingError= " + mResolvingError + ", isConnecting= " + mPlusClient.isConnecting());
		if (!mResolvingError && !mPlusClient.isConnected() && !mPlusClient.isConnecting())
		{
			Log.d(TAG, "start connection");
			// onStop disconnects, so each return to the foreground reconnects and calls
			// onConnected again.
			mPlusClient.connect();
		}
		super.onStart();
	}
	
	

	@Override
	public void onConnected(Bundle connectionHint)
	{
		Log.d(TAG, "onConnected, actionType=" + actionType);
		
		// Only SHARE acts here. LOGIN and any other value start nothing.
		switch (actionType)
		{
		case SHARE:
			Log.d(TAG, "onConnected-SHARE: mSharing=" + mSharing);
			if(!mSharing)
			{
				mSharing = true;
				startActivityForResult(getPostIntent(), REQUEST_CODE_INTERACTIVE_POST);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onConnectionSuspended(int cause)
	{
	}
	
	private Intent getPostIntent()
	{
		PlusShare.Builder builder = new PlusShare.Builder(this);
		builder.setType("text/plain");
		Log.d(TAG, "onConnected-Creating share Intent:, textToShare= " + textToShare + ", linkUrl" + linkUrl);
		// Null or empty text and link are left out of the post.
		if(!StringUtil.isEmpty(textToShare))
			builder.setText(textToShare);
		if(!StringUtil.isEmpty(linkUrl))
			builder.setContentUrl(Uri.parse(linkUrl));
		return builder.getIntent();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		Log.d(TAG, "onConnectionFailed: Already attempting to resolve an error= " + mResolvingError);
		Log.d(TAG, "onConnectionFailed: hasResolution: " + result.hasResolution() + ", getErrorCode= " + result.getErrorCode());
		if(mResolvingError)
			return;
		if (result.hasResolution())
		{
			try
			{
				mResolvingError = true;
				result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
			}
			catch (IntentSender.SendIntentException e)
			{
				// There was an error with the resolution intent. Try again.
				mPlusClient.connect();
			}
		}
		else
		{
			// Show dialog using GooglePlayServicesUtil.getErrorDialog()
			mResolvingError = true;
			showDialog(result.getErrorCode());
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Other ids are connection error codes passed from onConnectionFailed. An error code equal
		// to 1 takes the availability branch below instead.
		if(id != REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES)
			return GooglePlayServicesUtil.getErrorDialog(id, this, REQUEST_RESOLVE_ERROR);
		
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (available == ConnectionResult.SUCCESS)
		{
			// Returning null from onCreateDialog means no dialog is shown.
			return null;
		}
		if (GooglePlayServicesUtil.isUserRecoverableError(available))
		{
			return GooglePlayServicesUtil.getErrorDialog(available, this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
		}
		return new AlertDialog.Builder(this).setMessage("Error").setCancelable(true).create();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult: requestCode= " + requestCode + ", resultCode = " + resultCode);
		switch (requestCode)
		{
		// The cases fall through. A Play services result also clears mSharing and mResolvingError,
		// and a post result that is not OK also clears mResolvingError. A completed post finishes.
		case REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES:
			if (resultCode == Activity.RESULT_OK && !mPlusClient.isConnecting() && !mPlusClient.isConnected())
			{
				mPlusClient.connect();
			}
			else
			{
				Log.e("Sharing", "failed to GET_GOOGLE_PLAY_SERVICES");
			}
			// fall through
		case REQUEST_CODE_INTERACTIVE_POST:
			mSharing = false;
			
			if (resultCode != Activity.RESULT_OK)
			{
				// If we got here, there was a problem and we need to start
				// over.
				Log.e(TAG, "Failed to create interactive post");
			}
			else if (requestCode == REQUEST_CODE_INTERACTIVE_POST)
			{
				finish();
				break;
			}
			// fall through
		case REQUEST_RESOLVE_ERROR:
			mResolvingError = false;
			if (resultCode == Activity.RESULT_OK)
			{
				// Make sure the app is not already connected or attempting to
				// connect
				if (!mPlusClient.isConnected() && !mPlusClient.isConnecting())
				{
					mPlusClient.connect();
				}
			}

			break;
		}
		
		// Any result that is not OK ends the activity, including a cancelled share.
		if(resultCode != Activity.RESULT_OK)
			finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_SHARING, mSharing);
		outState.putBoolean(STATE_RESUTLING_ERROR, mResolvingError);
		
		Log.d("TAG", "onSaveInstanceState: STATE_SHARING= " + mSharing + ", STATE_RESUTLING_ERROR= " + mResolvingError);
	}

	/**
	 * Launch the GooglePlus activity from an application context
	 * @param aContext: the context
	 * @param aActionType: one of the values in {@link GoogleActionType}
	 * @param textToShare: the text to be shared
	 * @param Linkurl: link to attach to the text (optional)
	 */
	public static void loanchGooglePlusActionActivity(Context aContext, GoogleActionType aActionType, String textToShare, String Linkurl)
	{
		// aActionType must be non-null because its toString is called for this log.
		Log.d(TAG, "loanchGooglePlusActionActivity: actionType= " + aActionType.toString() + ", textToShare= " + textToShare);
		Intent i = new Intent(aContext, APGooglePlusActionActivity.class);
		i.putExtra(ACTION_TYPE_KEY, aActionType);
		i.putExtra(ACTION_TEXT_KEY, textToShare);
		i.putExtra(LINK_URL_KEY, Linkurl);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
		aContext.startActivity(i);
	}
	
	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop: isConnected= " + mPlusClient.isConnected());
		if(mPlusClient.isConnected())
			mPlusClient.disconnect();
		super.onStop();
	}
}
