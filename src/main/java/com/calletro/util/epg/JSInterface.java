/*
 * Bridges JavaScript running in a WebView to native Android actions. getInstance builds the
 * object, registers it on the WebView under INTERFACE_NAME and installs a chrome client that
 * treats console messages holding an internal URL scheme as navigation requests. Page scripts call
 * handleCommand with a command name and a JSON options string, which is parsed and routed to a
 * handler. Handlers act directly (intents, toasts, message broker notifications) or wrap values in
 * a JSIntefaceMessage and post it to the supplied Handler, tagged with one of the int constants.
 * Results return to the page through callJavaScriptCallback, which runs a javascript: URL on the
 * main thread; screen sizes are cached, with -1 meaning not yet measured.
 */
package com.calletro.util.epg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calletro.activities.OrientedWebView;
import com.calletro.activities.UGCActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.DialogListeners;
import com.calletro.util.facebook.model.FBToken;
import com.calletro.util.facebook.permissions.APFBPermissions;
import com.calletro.util.facebook.permissions.PlayerFBPermissions;
import com.calletro.util.googleplus.APGooglePlusUtil;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.takeover.json.TakeoverEvent;
import com.calletro.util.ui.Toaster;
import com.facebook.FacebookException;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInterface {
	
	/**
	 * Starts intents and supplies the UI thread when it is an Activity; several handlers act
	 * differently when it is not an Activity (new-task flags, hiding the WebView instead of
	 * finishing).
	 */
	protected Context context;
	protected WebView webView;
	/**
	 * Receives every JSIntefaceMessage posted by postMessage, so its owner runs the UI-side work
	 * for commands such as setEPGFrame and tweet.
	 */
	protected Handler handler;
	protected String facebookAppId;
	static String TAG = JSInterface.class.getSimpleName();
	
	/**
	 * The Message.what codes sent to the handler; the receiver tells messages apart only by these
	 * numbers, so they must stay in step with it.
	 */
	public final static int TELL_A_FRIEND = 0;
	public final static int SET_EPG_FRAME = 1;
	public final static int OPEN_FACEBOOK = 2;
	public final static int TOGGLE_FAVORITES = 3;
	public final static int CLICK_THROUGH = 4;
	public final static int GET_FB_TOKEN = 5;
	public final static int IS_FB_TOKEN_VALID = 6;
	public final static int TWEET = 7;
	public final static int TOGGLE_FB_POSTS = 8;
	public final static int TOGGLE_FB_CHAT = 9;
	public final static int SCREEN_ON = 10;
	public final static int SCREEN_OFF = 11;
	
	/**
	 * callJavaScriptCallback appends "(name)" or "(name,params)" to this prefix and loads the
	 * result as a URL.
	 */
	private static final String CALLBACK_PREFIX = "javascript:jQuery.calletro.core.run_callback";
	
	/**
	 * Read once in getInstance and copied by the copy constructor; it is not recomputed later.
	 */
	protected float density;
	/**
	 * Public so an owner can preset real view sizes; any negative value makes calculateViewSize
	 * measure the screen instead.
	 */
	public int screenWidth;
	public int screenHeight;
	
	/**
	 * Stays null until calculateViewSize first runs, and is recalculated on every call.
	 */
	OSUtil.ScreenSizes physicalSize = null;
	
	/**
	 * Page scripts reach this object under this name, for example
	 * ClientInterface.handleCommand(name, json).
	 */
	public static final String INTERFACE_NAME = "ClientInterface";
	
	/**
	 * Sets only the context; webView and handler stay unset, so a working bridge comes from
	 * getInstance.
	 */
	public JSInterface(Context context) {
		this.context = context;
	}
	
	/**
	 * Shares the same WebView, handler and sizes as the source, but physicalSize starts null and
	 * the copy is not registered on the WebView itself.
	 */
	public JSInterface(JSInterface jsInterface) {
		this.context = jsInterface.context;
		this.webView = jsInterface.webView;
		this.handler = jsInterface.handler;
		this.facebookAppId = jsInterface.facebookAppId;
		this.density = jsInterface.density;
		this.screenWidth = jsInterface.screenWidth;
		this.screenHeight = jsInterface.screenHeight;
	}
	
	/**
	 * All fields are set before addJavascriptInterface, so the first call from the page sees a
	 * complete object. Resetting the sizes to -1 makes the first screen query measure the display.
	 * The chrome client is an inner instance, so it uses this instance's context.
	 */
	public static JSInterface getInstance(Context context,WebView webView,Handler handler,String facebookAppId) {
		JSInterface jsInterface = new JSInterface(context);
		jsInterface.context = context;
		jsInterface.webView = webView;
		jsInterface.handler = handler;
		jsInterface.facebookAppId = facebookAppId;
		jsInterface.density = OSUtil.getScreenDensity(jsInterface.context);
		jsInterface.screenWidth = -1;
		jsInterface.screenHeight = -1;
		
		webView.addJavascriptInterface(jsInterface, INTERFACE_NAME);		
		webView.setWebChromeClient(jsInterface.new JavaScriptChromeClient());
		Log.d("JsInterface", "jsInterface");
		return jsInterface;
	}
	
	
	/**
	 * Android calls JavascriptInterface methods on a background thread, which is why UI work below
	 * goes through runOnUiThread, webView.post or the handler. A malformed options string, or a
	 * missing required key in any handler, raises JSONException; the command is then only logged.
	 * Unknown command names are ignored. For example, ("alert", "{\"msg\":\"Hi\"}") shows a toast
	 * reading Hi.
	 */
	@JavascriptInterface
	public void handleCommand(String command,String options) {
		Log.d(TAG, "cmd:" + command + "\n" + "options: " + options);
		JSONObject optionsObject = null;
		try {
			optionsObject = new JSONObject(options);
			if ("tellAfriend".equals(command)) {
				tellAfriend(optionsObject);
			}
			else if ("post_notification".equals(command)) {
				handlePostNotification(optionsObject);
			}
			else if ("stop".equals(command)) {
				// Outside an Activity this command does nothing, whereas dismiss_timed_webvc hides
				// the WebView instead.
				if (context instanceof Activity){
					((Activity) context).finish();
				}
			}
			else if ("dismiss_timed_webvc".equals(command)) {
				handleCloseButton();
			}
			else if ("reloadVideo".equals(command)) {
				// ignored
			}
			else if ("setEPGFrame".equals(command)) {
				setEPGFrame(optionsObject);
			}
			else if ("alert".equals(command)) {
				alert(optionsObject);
			}
			else if ("GetViewportSize".equals(command)) {
				getViewportSize(optionsObject);
			}
			else if ("androidClickThrough".equals(command)) {
				handleClickThrough(optionsObject);
			}
			else if ("APFacebookAskForToken".equalsIgnoreCase(command)) {
				handleFBTokenCommand(optionsObject);
			}
			else if ("apfacebookissessionvalid".equalsIgnoreCase(command)) {
				handleIsFBTokenValidCommand(optionsObject);
			}
			else if ("tweet".equalsIgnoreCase(command)) {
				handleTweet(optionsObject);
			}
			else if ("start_take_over_activity".equals(command)){
				handleTakeover(optionsObject);
			}
			else if ("collect_and_mail_ugc".equals(command)){
				handleUGC(optionsObject);
			}
			else if ("google_plus_share".equals(command)){
				handleToggleGPlusShare(optionsObject);
			}
			else if ("keep_screen_on".equals(command)){
				handleKeepScreenOn(optionsObject);
			}
			else if ("AchievementUserAction".equals(command)){
				handleAchievementUserAction(optionsObject);
			}
		}catch (JSONException e) {
			Log.w(TAG, "Failed to parse cmd:" + command + "\n options: " + options);
		}
	}

	/**
	 * When no Activity can be finished, the WebView is hidden instead. The change is posted to the
	 * view's thread because this method is reached from the bridge thread.
	 */
	protected void handleCloseButton() {
		if (context instanceof Activity){
			((Activity) context).finish();
		}else{
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.setVisibility(View.GONE);
				}
			});
		}
		
	}

	/**
	 * Needs "subject" and "body"; the body is treated as HTML and converted to styled text before
	 * the send intent is built.
	 */
	private void tellAfriend(JSONObject options) throws JSONException {
		Intent emailIntent = new Intent( android.content.Intent.ACTION_SEND);  
        emailIntent.setType( "text/html");  
        
		emailIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, options.getString("subject") );
		emailIntent.putExtra( android.content.Intent.EXTRA_TEXT, Html.fromHtml(options.getString("body")) );
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
        	emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(emailIntent);
        AnalyticsAgentUtil.logEvent("Overlay Email Opened");
    }
	
	/**
	 * "left" and "top" must be integers. animate is true only when "animated" is the string "1"; a
	 * JSON number 1 comes back as an Integer and does not match. "duration" accepts "300" or 300,
	 * because getString turns numbers into text before parseInt.
	 */
	private void setEPGFrame(JSONObject options) throws JSONException {
		JSIntefaceMessage jsMessage = new JSIntefaceMessage();
		jsMessage.left = options.getInt("left");
		jsMessage.top = options.getInt("top");
		jsMessage.animate = "1".equals(options.get("animated")) ? true : false;
		jsMessage.duration = Integer.parseInt(options.getString("duration"));
		jsMessage.callback = options.getString("callback");
		postMessage(jsMessage, JSInterface.SET_EPG_FRAME);
	}

	/**
	 * Toasts go through runOnUiThread when the context is an Activity; otherwise the toast is made
	 * on the calling thread.
	 */
	private void alert(JSONObject options) throws JSONException {
		final String message = options.getString("msg");
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toaster.toast(context, message);
				}
			});
		} else
			Toaster.toast(context, message);
	}
	
	/**
	 * Replies with getScreenParamsDictionary. For example, density 2.0 at 1080x1920 gives
	 * {'density':2.0,'width':1080,'height':1920,'physicalSize':'…'}.
	 */
	private void getViewportSize(JSONObject options) throws JSONException {
		String callback = options.getString("callback");
		callJavaScriptCallback(callback,getScreenParamsDictionary());
    }

	

	/**
	 * Dispatches on "notification_name". Names with no branch are ignored, and two names are
	 * ignored explicitly.
	 */
	private void handlePostNotification(JSONObject options) throws JSONException {
		String notificationName = options.getString("notification_name");
		if ("APEPGViewOpenExternalURLNotification".equals(notificationName)) {
			String urlPath = options.getString("APEPGURLPathKey");
			// The browser opens only for a non-empty path, but the analytics event is logged
			// either way, even with an empty path.
			if (!StringUtil.isEmpty(urlPath)){
				OSUtil.launchBrowswer(context, urlPath);
			}
			Map<String,String> params = new HashMap<String, String>();
			params.put("URL Path", urlPath);
			AnalyticsAgentUtil.logEvent("External URL Opened", params );
        }
		else if ("APEPGViewOpenWebViewNotification".equals(notificationName)) {
			String urlPath = options.getString("APEPGURLPathKey");
			// Internal scheme URLs are handled in the app. Only other URLs open OrientedWebView,
			// and only that branch requires the portrait flag key.
			if(UrlSchemeUtil.isUrlScheme(urlPath)){
			    UrlSchemeUtil.handleInternalUrlScheme(context, urlPath);
			} else {
			    boolean isPortrait = options.getBoolean("APEPGViewOpenWebViewPortraitKey");
    			
    			Intent launchWeb = new Intent(context, OrientedWebView.class);
    			launchWeb.putExtra("url", urlPath);
    			launchWeb.putExtra("orientation", isPortrait);
    			if (!(context instanceof Activity)) {
    				launchWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			}
    			context.startActivity(launchWeb);
    			
    			Map<String,String> params = new HashMap<String, String>();
    			params.put("URL", urlPath);
    			AnalyticsAgentUtil.logEvent("Overlay Ad Pressed");
			}
		}
		else if ("APFacebookOpenFeedNotification".equals(notificationName)) {
			// All five keys are required; if any is missing, nothing is posted.
			JSIntefaceMessage jsMessage = new JSIntefaceMessage();
			jsMessage.name = options.getString("name");
			jsMessage.description = options.getString("description");
			jsMessage.caption = options.getString("caption");
			jsMessage.link = options.getString("link");
			jsMessage.picture = options.getString("picture");
			postMessage(jsMessage, JSInterface.OPEN_FACEBOOK);
		}
		else if ("APFavoriteDidAddNotification".equals(notificationName)) {
			// Adding and removing favorites share one what code and differ only in isAdded.
			JSIntefaceMessage jsMessage = new JSIntefaceMessage();
			jsMessage.isAdded =true;
			postMessage(jsMessage, JSInterface.TOGGLE_FAVORITES);
		}
		else if ("APFavoriteDidRemoveNotification".equals(notificationName)) {
			JSIntefaceMessage jsMessage = new JSIntefaceMessage();
			jsMessage.isAdded = false;
			postMessage(jsMessage, JSInterface.TOGGLE_FAVORITES);
		}
		else if ("APEPGViewSwitchChannelNotification".equals(notificationName) ||
				 "APEPGViewShowViewNotification".equals(notificationName)
				) {
			// ignored
		}
		else if ("APShowMessageComposerNotification".equals(notificationName)) {
			handleSMS(options);
		}
		else if ("APToggleFacebookCommentsNotification".equals(notificationName)){
			handleToggleFBPosts(options);
		}
		else if ("APToggleFacebookChatNotification".equals(notificationName)){
			handleToggleFBChat(options);
		}
		else if ("APUserParticipatedInPoll".equals(notificationName)){
			notifyPollParticipation(options);
		}else if ("APUserAnsweredQuestionCorrectly".equals(notificationName)){
			notifyQuestionAnsweredCorrectly(options);
		}
	}


	private void handleToggleFBChat(JSONObject options) throws JSONException {
		JSIntefaceMessage jsMessage = new JSIntefaceMessage();
		// "chat_domain_key" is optional; without it, objectId stays null in the posted message.
		if ((options != null) && options.has("chat_domain_key")){
			jsMessage.objectId = options.getString("chat_domain_key");
		}
		postMessage(jsMessage, JSInterface.TOGGLE_FB_CHAT);
	}

	private void handleToggleFBPosts(JSONObject options)
			throws JSONException {
		JSIntefaceMessage jsMessage = new JSIntefaceMessage();
		// Unlike chat, the comments toggle requires its object id.
		jsMessage.objectId = options.getString("facebook_object_id");
		postMessage(jsMessage, JSInterface.TOGGLE_FB_POSTS);
	}


	/**
	 * Gson maps the whole options object onto TakeoverEvent. The takeover runs when it has no
	 * start time or its start time has already passed; a future start is only logged, not
	 * scheduled. It uses the WebView's own context as the Activity, not the context field.
	 */
	private void handleTakeover(JSONObject options) {
		//Get the json object as a java object
		Gson gson = new Gson();
		TakeoverEvent event = gson.fromJson(options.toString(), TakeoverEvent.class);
		if (event.getStartsAt() == null || event.getStartsAt().before(new Date())){
			TakeoverManager.handleTakeoverEvent((Activity) webView.getContext(), event);
		} else
			Log.w(TAG, "Future Takeover event not launched");
			
	}


	private void handleUGC(JSONObject optionsObject) throws JSONException {
		// The entire options object is passed on as a JSON string.
		UGCActivity.startUGCActivity(context, optionsObject.toString());
	}


	public void handleClickThrough(JSONObject options) {
		// The options are not read; the receiver acts on the CLICK_THROUGH code alone.
		JSIntefaceMessage jsMessage = new JSIntefaceMessage();
		postMessage(jsMessage, JSInterface.CLICK_THROUGH);
	}
	
	public void handleSMS(JSONObject options) throws JSONException {
		final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// Both "recipients" and "body" must be present but may be empty. Commas become semicolons,
		// so "555,666" is sent as "555;666".
		String address = options.getString("recipients");
		if (!StringUtil.isEmpty(address)){
			address = address.replaceAll(",", ";");
			sendIntent.putExtra("address", address);
		}
		
		String body = options.getString("body");
		if (!StringUtil.isEmpty(body)){
			sendIntent.putExtra("sms_body", body);
		}
		
		sendIntent.setType("vnd.android-dir/mms-sms");
		
		// Analytics and the broker notification follow startActivity inside the try, so they fire
		// only when the SMS screen actually opens; any failure is logged.
		try {
			context.startActivity(sendIntent);
			AnalyticsAgentUtil.logEvent("Overlay SMS Opened");
			APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_SMS_OVERLAY_OPENED, null);
		}catch (Throwable t) {
			Log.w(getClass().getSimpleName(), "Failed to open SMS options: " + options);
		}
		
	}
	
	private void handleFBTokenCommand(JSONObject options) throws JSONException {
		String appId = FacebookUtil.getCurrentFBAppId(context);
		// Boolean.valueOf yields true only for "true" in any case. A JSON true also works, because
		// getString returns it as "true".
		boolean forceAuth = Boolean.valueOf(options.getString("forced"));
		String callback = options.getString("callback_name");
		APFBPermissions permissions = PlayerFBPermissions.getInstance();
		handleFBTokenRequest(appId, callback, forceAuth,permissions );
	}

	private void handleIsFBTokenValidCommand(final JSONObject options) throws JSONException {
		// The token check runs on the UI thread when possible. The callback gets a bare true or
		// false, which arrives in JavaScript as a boolean literal.
		if (context instanceof Activity){
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String callback = options.getString("callback_name");
						callJavaScriptCallback(callback,""+FacebookUtil.isTokenValid(PlayerFBPermissions.getInstance()));
					} catch (JSONException e) {
						Log.w(getClass().getSimpleName(), "Failed to open SMS options: " + options);
					}
				}
			});
		}else {
			String callback = options.getString("callback_name");
			callJavaScriptCallback(callback,""+FacebookUtil.isTokenValid(PlayerFBPermissions.getInstance()));
		}
	}

	private void handleTweet(JSONObject options) throws JSONException {
		String body = options.getString("body");
		String url = options.getString("url");

		// The URL is added after a space only when non-empty, so body "Watch" with url "u" becomes
		// "Watch u".
		if (!StringUtil.isEmpty(url)) { 
			body += " " + url;
		}

		JSIntefaceMessage jsMessage = new JSIntefaceMessage();
		jsMessage.originalTweet = body;
		postMessage(jsMessage, JSInterface.TWEET);
	}
	
	private void handleToggleGPlusShare(JSONObject options) throws JSONException {
		String text = options.getString("text");
		String link = options.getString("link");

		APGooglePlusUtil.postOnGooglePlus(context, text, link);
	}
	
	private void handleKeepScreenOn(JSONObject optionsObject) throws JSONException {
		// Only "true" in any case keeps the screen on; any other value, including "yes", posts
		// SCREEN_OFF.
		boolean keep = Boolean.parseBoolean(optionsObject.getString("keep"));
		JSIntefaceMessage jsMessage = new JSIntefaceMessage();
		postMessage(jsMessage, keep ? JSInterface.SCREEN_ON : JSInterface.SCREEN_OFF);
	
	}
	
	private void notifyQuestionAnsweredCorrectly(JSONObject optionsObject) {
        // The options are not read; the broker is notified with no payload.
        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_QUESTION_ANSWERED_CORRECTLY, null);
    }
	
	private void notifyPollParticipation(JSONObject optionsObject) {
        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_POLL_ANSWERED, null);
    }
	
	
	/*
	 * handleFBTokenRequest
	 * Requests a Facebook token and returns the token data (token, expiration,
	 * status, permissions and app id) to the given JavaScript callback.
	 */
	public void handleFBTokenRequest(final String appId, final String callback, boolean forceAuth,final APFBPermissions permissions){
		// The permission list is joined with commas before the request starts and is reported to
		// the page only on success. Errors and cancels both return "null" token, expiration and
		// permissions with an empty status. onComplete(Bundle) reaches no callback.
		final String permissionStr = StringUtil.fromList(permissions.getAllPermissions(), ",");
		FacebookUtil.getFBToken(appId,(Activity) context, forceAuth, new DialogListeners.APFBAuthorizationListener() {
			
			@Override
			public void onError(FacebookException e) {
				callJavaScriptCallback(callback, createParamsForFBTokenCallback("null","null","","null",appId ));
			}
			
			@Override
			public void onComplete(Bundle values) {
				// do nothing	
			}
			
			@Override
			public void onComplete(FBToken token) {
				// For example, token "abc" gives
				// {'token':'abc','expiration':'…','status':'1','permissions':'p1,p2','appId':'…'}.
				String params = createParamsForFBTokenCallback(token.getToken(), token.getExpirationAsString(), "1", permissionStr,appId);
				callJavaScriptCallback(callback, params);
			}
			
			@Override
			public void onCancel() {
				callJavaScriptCallback(callback, createParamsForFBTokenCallback("null","null","","null",appId ));	
			}
		},permissions);
	}
	
	/**
	 * Bridge method to achieve users points from levels bundle.
	 * @param optionsObject
	 */
	protected void handleAchievementUserAction(JSONObject optionsObject){
		// optString returns "" for missing keys, so this handler never throws JSONException;
		// points are passed on as text.
		String actionName = optionsObject.optString("actionName");
		String arn = optionsObject.optString("arn");
		final String callBack = optionsObject.optString("callback_name");
		String point = optionsObject.optString("points");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action_name", actionName);
		params.put("points", point);
		params.put("arn", arn);
		// The reply comes back through this listener, not a return value. On completion it
		// forwards the data map's "points" and "user_points"; on an exception it reports empty
		// strings and false.
		params.put("action_listener", new AsyncTaskListener<HashMap<String, String>>() {
			
			@Override
			public void onTaskStart() {}
			
			@Override
			public void onTaskComplete(HashMap<String, String> data) {
				handleAchievementUserActionResponse( callBack, data.get("points"), data.get("user_points"),true);
			}
			
			@Override
			public void handleException(Exception e) {
				handleAchievementUserActionResponse( callBack, "", "",false);
			}
		});

		APMessageBroker.getInstance().fireNotificationsByType(536870914, params);
	}
	
	/**
	 * 
	 * @param callBack
	 * @param actionPoints - points 
	 * @param totalPoints - users points total points
	 * @param  success - if the operation succeeded
	 */
	protected void handleAchievementUserActionResponse(String callBack,String actionPoints, String totalPoints, boolean success){
		// Gson turns the map into JSON such as
		// {"actionPoints":"10","totalPoints":"250","isSuccess":true}. Key order does not matter,
		// because JavaScript reads it as an object literal.
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("actionPoints", actionPoints);
		result.put("totalPoints", totalPoints);
		result.put("isSuccess", success);
		callJavaScriptCallback(callBack, new Gson().toJson(result));
	}

	
	/**
	 * Builds a JavaScript object literal with single-quoted string values; callJavaScriptCallback
	 * inserts it unchanged as the second argument.
	 */
	private String createParamsForFBTokenCallback(String fbToken,String expiration,String status,String permissions,String appId){
		return "{'token':'" + fbToken + "','expiration':'" + expiration + "','status':'" + status + "','permissions':'" + permissions + "','appId':'" + appId + "'}";
	}
	
	
	private void postMessage(JSIntefaceMessage jsMessage,int what) {
		
		// obtainMessage reuses a pooled Message, and sendMessage queues it on the handler's
		// looper, so the receiver runs on that thread rather than the bridge thread.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = jsMessage;
		handler.sendMessage(msg);
	}
	
	public void callJavaScriptCallback(String callback ) {
		callJavaScriptCallback(callback,null);
	}
	
	@JavascriptInterface
	public void callJavaScriptCallback(final String callback,final String params) {
		Log.d(TAG, "callJavaScriptCallback: "+callback);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params == null) {
					webView.loadUrl(CALLBACK_PREFIX + "(" + quoteJsString(callback) + ")");
				} else {
					Log.d(TAG, "callJavaScriptCallback: "+params);
					webView.loadUrl(CALLBACK_PREFIX + "(" + quoteJsString(callback) + ","+ params + ")");
				}
			}
		});
	}
	
	private static String quoteJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '$') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('"');
		return sb.toString();
	}
	
	/**
	 * Console messages act as a second channel from the page. A message that is an internal URL
	 * scheme is handled, and an Activity context is then finished.
	 */
	private class JavaScriptChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d(TAG, "Console Message: " + consoleMessage.message());
			if (UrlSchemeUtil.isUrlScheme(consoleMessage.message())) {
				UrlSchemeUtil.handleInternalUrlScheme(context, consoleMessage.message());
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
			return true; // true to suppress the onscreen dialog
		}
	}

	/**
	 * A field carrier for handler messages. Each posting fills only the fields for its what code
	 * and leaves the rest at their defaults, so a receiver should read only that group.
	 */
	public static class JSIntefaceMessage {
		
		//parms for tell a friend
		public String subject;
		public String body;
		
		//params for EPG frame
		public int left;
		public int top;
		public boolean animate;
		public int duration ;
		public String callback;
		
		//params for post to FB
		public String name;
		public String description;
		public String caption;
		public String link;
		public String picture;

		//params for FB token request
		public boolean forced;
		
		//params for FB Comments and Chat
		public String objectId;
		
		//params for Toggle Favorites
		public boolean isAdded;
		
		//params for Tweet
		public String originalTweet;
		
	}
	
	/**
	 * Only negative sizes are measured, so the first measurement or a preset value is kept. An
	 * Activity supplies its display height, and width always comes from the screen.
	 */
	private void calculateViewSize(){
		if (context instanceof Activity){
			this.screenHeight = this.screenHeight < 0 ?  OSUtil.getActivityDisplayHeight((Activity)context):this.screenHeight;
		}else{
			this.screenHeight = this.screenHeight < 0 ?  OSUtil.getScreenHeight(context):this.screenHeight;
		}
		
		this.screenWidth = this.screenWidth < 0 ?  OSUtil.getScreenWidth(context):this.screenWidth;
		physicalSize = OSUtil.getScreenSize(this.context);
	}
	
	/**
	 * Returns a query fragment that starts with '&' so it can be appended to an existing URL, e.g.
	 * "&density=2.0&screenWidth=1080&screenHeight=1920&physicalSize=…".
	 */
	public String getScreenParams() {
		calculateViewSize();
		StringBuffer sb = new StringBuffer();
		sb.append("&density=").append(density).append("&screenWidth=").append(screenWidth).append("&screenHeight=").append(screenHeight).append("&physicalSize=").append(physicalSize);
		return  sb.toString();
	}

	/**
	 * The dictionary form sent by getViewportSize: numbers are written raw, and physicalSize is
	 * single-quoted as text.
	 */
	public String getScreenParamsDictionary() {
		calculateViewSize();
		//Screen params dictionary
		StringBuffer sb = new StringBuffer();
		sb.append("{'density':").append(density).append(",'width':").append(screenWidth).append(",'height':").append(screenHeight).append(",'physicalSize':'").append(physicalSize).append("'}");
		return  sb.toString();
	}


}
