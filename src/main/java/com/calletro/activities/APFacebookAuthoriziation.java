package com.calletro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBAction;
import com.calletro.util.facebook.model.FBPreLoginData;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Facebook login screen. It opens the session it was given (with the stored token when there
 * is one, else through the Facebook login for the action's read permissions), then asks for the
 * missing read and publish permissions. Once the session holds them, the token, its expiration and
 * the app id are stored where FacebookUtil reads them, the screen closes and the action runs. A
 * cancel or a failure goes to the action's dialog listener instead. With pre-login data, a screen
 * with that text and image and a login button comes first.
 * The base behaviour makes no UiLifecycleHelper for this activity: it drives the session itself.
 */
public class APFacebookAuthoriziation extends APBaseActivity {

	public static final String APP_ID_KEY = "app_id";

	/**
	 * The action, session and token can't go in the intent: they wait here for the activity.
	 */
	private static FBAction pendingAction;
	private static Session pendingSession;
	private static AccessToken pendingToken;

	String appId;
	FBAction action;
	Session session;
	AccessToken token;
	Session.StatusCallback callback;
	boolean readAsked = false;
	boolean publishAsked = false;
	boolean done = false;

	public static void startAPAuthActivity(Context context, String appId, FBAction action, Session session, AccessToken token) {
		pendingAction = action;
		pendingSession = session;
		pendingToken = token;
		Intent intent = new Intent(context, APFacebookAuthoriziation.class);
		intent.putExtra(APP_ID_KEY, appId);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = getIntent().getStringExtra(APP_ID_KEY);
		action = pendingAction;
		session = pendingSession;
		token = pendingToken;
		pendingAction = null;
		pendingSession = null;
		pendingToken = null;
		// Recreated after the process was dropped: the action is gone, nothing is left to run.
		if (action == null) {
			finish();
			return;
		}
		callback = new FacebookUtil.SessionStatusCallback(this, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				onSessionStateChange(session, state, exception);
			}
		});
		if (action.preLoginData != null)
			setContentView(createPreLoginView(action.preLoginData));
		else
			logIn();
	}

	void logIn() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AnalyticsAgentUtil.FB_ACTION_NAME, action.getActionType().name());
		AnalyticsAgentUtil.logEvent(AnalyticsAgentUtil.FB_LOGIN_STARTED, params);

		if (session == null || session.isClosed())
			session = FacebookUtil.buildSession(appId);
		Session.setActiveSession(session);
		if (token != null) {
			session.open(token, callback);
		} else {
			readAsked = true;
			session.openForRead(new Session.OpenRequest(this).setPermissions(orEmpty(action.permissions.getReadPermissions())).setCallback(callback));
		}
	}

	void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (done)
			return;
		if (exception != null || state.isClosed()) {
			complete(exception != null ? exception : new FacebookOperationCanceledException());
			return;
		}
		if (!state.isOpened())
			return;
		FacebookUtil.setFBAuthToken(this, session.getAccessToken());
		FacebookUtil.setFBTokenExpiration(this, session.getExpirationDate().getTime());
		FacebookUtil.setOldFBAppId(this, session.getApplicationId());

		if (!readAsked && FacebookUtil.readPermissionRequestHasChanged(session, action.permissions)) {
			readAsked = true;
			session.requestNewReadPermissions(new Session.NewPermissionsRequest(this, action.permissions.getReadPermissions()).setCallback(callback));
		} else if (!publishAsked && FacebookUtil.publishPermissionRequestHasChanged(session, action.permissions)) {
			publishAsked = true;
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, action.permissions.getPublishPermissions()).setCallback(callback));
		} else {
			complete(null);
		}
	}

	/**
	 * Closes the screen, then runs the action, or reports the failure (a cancel when the user backed
	 * out) to its dialog listener.
	 */
	void complete(Exception exception) {
		done = true;
		if (session != null)
			session.removeCallback(callback);
		finish();
		if (exception == null)
			action.execute();
		else if (exception instanceof FacebookOperationCanceledException)
			action.dialogListener.onCancel();
		else
			action.dialogListener.onError(exception instanceof FacebookException ? (FacebookException) exception : new FacebookException(exception));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (session != null)
			session.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (action != null && !done)
			complete(new FacebookOperationCanceledException());
		else
			super.onBackPressed();
	}

	private static List<String> orEmpty(List<String> permissions) {
		return permissions != null ? permissions : Collections.<String>emptyList();
	}

	/**
	 * Title, the non-empty descriptions, the image (resource first, then the URL's picture once
	 * loaded) and a login button, centred on white.
	 */
	private View createPreLoginView(FBPreLoginData data) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		String[] texts = { data.getTitle(), data.getDescription1(), data.getDescription2(), data.getDescription3(), data.getDescription4() };
		for (String text : texts) {
			if (!StringUtil.isEmpty(text)) {
				TextView textView = new TextView(this);
				textView.setText(text);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView);
			}
		}
		final ImageView image = new ImageView(this);
		if (data.getResourceNum() != 0)
			image.setImageResource(data.getResourceNum());
		if (!StringUtil.isEmpty(data.getImage())) {
			new ImageLoader(new AsyncTaskListener<ImageLoader.ImageHolder[]>() {
				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskComplete(ImageLoader.ImageHolder[] result) {
					if (result != null && result.length > 0 && result[0].getDrawable() != null)
						image.setImageDrawable(result[0].getDrawable());
				}

				@Override
				public void handleException(Exception e) {
				}
			}, new ImageLoader.ImageHolder(data.getImage())).loadImages();
		}
		layout.addView(image);
		Button login = new Button(this);
		login.setText(com.facebook.android.R.string.com_facebook_loginview_log_in_button);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				logIn();
			}
		});
		layout.addView(login);
		return layout;
	}
}
