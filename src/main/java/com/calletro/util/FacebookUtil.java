/*
 * Wraps the Facebook SDK session for the app. Feed posts, Open Graph actions and token requests
 * are each packed into an FBAction and passed to handleFBAction, which either runs the action on
 * the active session or hands it to the APFacebookAuthoriziation activity for login. The token,
 * its expiry, the requested permissions and the previous app id are kept in PreferenceUtil, and
 * the methods here share them. SessionStatusCallback writes the token and expiry once a session
 * opens; clearFBToken and logout erase them. The user's profile is fetched once and cached as JSON
 * for later loadUserInfo calls.
 */
package com.calletro.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calletro.activities.APFacebookAuthoriziation;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.model.APUser;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.DialogListeners;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.calletro.util.facebook.graphapi.model.FBProfilePic;
import com.calletro.util.facebook.model.FBAction;
import com.calletro.util.facebook.model.FBPreLoginData;
import com.calletro.util.facebook.model.FBToken;
import com.calletro.util.facebook.model.opengraph.actions.OpenGraphAction;
import com.calletro.util.facebook.model.opengraph.objects.OpenGraphObject;
import com.calletro.util.facebook.permissions.APFBPermissions;
import com.calletro.util.facebook.permissions.BasicFBPermissions;
import com.calletro.util.facebook.permissions.OpenGraphPermissions;
import com.calletro.util.facebooksdk.loader.APUserProfileRequest;
import com.calletro.util.ui.Toaster;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.widget.WebDialog;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;

public class FacebookUtil {
    /**
     * Preference key for the cached profile JSON; loadUserInfo writes it and logout removes it.
     */
    public static final String FACEBOOK_USER_KEY = "facebook_user";
    /**
     * Bundle key under which doPostAction hands the new action's id to onComplete.
     */
    public static final String ACTION_ID_KEY = "actionId";
    public static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    public static final List<String> EXTENDED_READ_PERMISSIONS = Arrays.asList("friends_online_presence", "xmpp_login");


    /**
     * Built from the application context rather than a caller's activity. The session is not made
     * active here; handleFBAction does that.
     */
    public static Session buildSession(String fbApplicationId){
        return new Session.Builder(CustomApplication.getAppContext()).setApplicationId(fbApplicationId).build();
    }



    @Deprecated
    public static void postFeed(String appId, Activity context,FBFeed fb){
        // The listener's callbacks do nothing, so the post's outcome is dropped.
        postFeed(appId,context, fb, new DialogListeners.APFacebookDialogListener() {
            @Override
            public void onComplete(Bundle values) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }
    public static void postFeed(String appId, Activity context,FBFeed fb, DialogListeners.APFacebookDialogListener l){
        // Feed posts ask for the basic permission set. Because stopForLogin is true, a session
        // that is not opened sends the user through login before the action runs.
        FBAction action = new FBAction(context, fb, l, BasicFBPermissions.getInstance());
        handleFBAction(appId, context, true, action);

    }
    @Deprecated
    public static void postFeed(Facebook mFacebook, Context mContext, FBFeed fb, DialogListeners.APFBDialogAuthListener l){
        postFeed(mContext, fb, l);
    }

    /**
     * Shows the feed dialog at once, with no login step of the kind handleFBAction adds. Null or
     * zero-length fields are left out of the dialog params, so FBFeed("Title", null, "", pic,
     * link) sends only name, picture and link.
     */
    public static void postFeed(Context mContext, FBFeed fb, DialogListeners.APFBDialogAuthListener l){
        try {
            Bundle params = new Bundle();
            String name = fb.getName();
            if(name!=null && name.length()>0)
                params.putString("name", name);
            String caption = fb.getCaption();
            if(caption != null && caption.length()>0)
                params.putString("caption",caption);
            String description = fb.getDescription();
            if(description!=null && description.length()>0)
                params.putString("description", description);
            String link = fb.getLink();
            if(link!=null && link.length()>0)
                params.putString("link", link);
            String picture = fb.getPicture();
            if(picture != null && picture.length()>0)
                params.putString("picture",picture);
            String to = fb.getTo();
            if(to != null && to.length()>0)
                params.putString("to",to);
            // The dialog is tied to whatever session is active at call time; this overload neither
            // opens nor checks one.
            WebDialog.FeedDialogBuilder b = new WebDialog.FeedDialogBuilder(mContext,
                    Session.getActiveSession(),
                    params)
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values,
                                               FacebookException error) {
                            // Only an error-free result reaches here. A missing post_id is treated
                            // as the user cancelling and reported to the listener as a cancel.
                            if (error == null) {
                                // When the story is posted, echo the success
                                // and the post Id.
                                final String postId = values.getString("post_id");
                                if (postId != null) {
                                    Toaster.makeToast(mContext, mContext.getString(OSUtil.getStringResourceIdentifier("posted_story")));
                                } else {
                                    // User clicked the Cancel button
                                    Toaster.makeToast(mContext, mContext.getString(OSUtil.getStringResourceIdentifier("share_cancelled")));
                                    if(l != null)
                                        l.onCancel();
                                    return;
                                }
                                // Reached only when a post_id came back, so the achievement
                                // trigger fires before the listener is told and never on a cancel.
                                APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_SHARE_ON_FACEBOOK, null);
                                if(l !=null){
                                    // With a listener, the share is logged only when that
                                    // listener's action's dialog listener asks for it; with no
                                    // listener it is always logged.
                                    if (l.getAction() != null && l.getAction().dialogListener != null && l.getAction().dialogListener.isShouldPostAnalyticLog())
                                        AnalyticsAgentUtil.logEvent("Facebook Share Posted");
                                    l.onComplete(values);
                                }else
                                    AnalyticsAgentUtil.logEvent("Facebook Share Posted");
                            } else if (error instanceof FacebookOperationCanceledException) {
                                // User clicked the "x" button
                                Toaster.makeToast(mContext, mContext.getString(OSUtil.getStringResourceIdentifier("share_cancelled")));
                                if(l != null)
                                    l.onCancel();
                            } else {
                                // Generic, ex: network error
                                Toaster.makeToast(mContext, "Error posting story");
                                // A cancel through the close button is reported as a cancel above.
                                // Any other error is passed on as a new FacebookException carrying
                                // only the message.
                                if(l != null)
                                    l.onError(new FacebookException(error.getMessage()));
                            }
                        }

                    });
            WebDialog feedDialog =b.build();
            feedDialog.show();


        } catch (Exception e) {
            // Any exception while building or showing the dialog is reported to the listener as an
            // error carrying its cause.
            if(l != null)
                l.onError(new FacebookException(e));
        }
    }



    public static void postAction(Context mContext, String appId, OpenGraphAction ogAction, OpenGraphObject ogObject){
        // Same as the listener overload, but with empty callbacks, so success, cancel and error
        // are all dropped.
        postAction(mContext, appId, ogAction, ogObject, new DialogListeners.APFacebookDialogListener() {

            @Override
            public void onComplete(Bundle values) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    public static void postAction(Context mContext,String appId, OpenGraphAction ogAction, OpenGraphObject ogObject,DialogListeners.APFacebookDialogListener l){
        // Open Graph actions need the Open Graph permission set; handleFBAction rebuilds the
        // session if the active one lacks any of them.
        FBAction action = new FBAction(ogAction, ogObject, l, OpenGraphPermissions.getInstance());
        handleFBAction(appId, mContext, true, action);
    }

    /**
     * Publishes the action (its URL is the graph path) with its object and extra params on the active
     * session. The listener gets the new action's id under ACTION_ID_KEY, or the request's error.
     */
    public static void doPostAction(OpenGraphAction ogAction, OpenGraphObject ogObject, final DialogListeners.APFacebookDialogListener l){
        Bundle params = new Bundle();
        // The object is sent with its type name as the key and its URL as the value. An extra
        // param with the same key replaces it, because a Bundle keeps the last value written.
        params.putString(ogObject.getOg_type(), ogObject.getOg_url());
        if(ogAction.getExtraParams() != null)
            for(Map.Entry<String, String> param : ogAction.getExtraParams().entrySet())
                params.putString(param.getKey(), param.getValue());
        // Runs asynchronously on the active session, so l is called later from the SDK callback; l
        // is used without a null check and must not be null.
        new Request(Session.getActiveSession(), ogAction.getAction_url(), params, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if(response.getError() != null){
                    l.onError(response.getError().getException());
                }else{
                    Bundle values = new Bundle();
                    values.putString(ACTION_ID_KEY, (String) response.getGraphObject().getProperty("id"));
                    l.onComplete(values);
                }
            }
        }).executeAsync();
    }

    /**
     * With forceReauth, the stored token is cleared first and the active session is closed, so
     * handleFBAction finds it not opened and goes to login.
     */
    public static void getFBToken(String appId, Activity mContext, FBPreLoginData preLoginData, boolean forceReauth,final DialogListeners.APFBAuthorizationListener l, APFBPermissions neededPermissions){
        if(forceReauth)
            clearFBToken(mContext);

        FBPreLoginData preLoginDataCopy = null;

        if(preLoginData!=null){
            // The action gets a new FBPreLoginData built from the caller's values rather than the
            // caller's instance; with no pre-login data it gets null.
            preLoginDataCopy = new FBPreLoginData(preLoginData.getTitle(), preLoginData.getDescription1(), preLoginData.getDescription2(),
                    preLoginData.getDescription3(), preLoginData.getDescription4(), preLoginData.getImage(), preLoginData.getResourceNum());
        }
        FBAction action = new FBAction(mContext, preLoginDataCopy, new DialogListeners.APFacebookDialogListener() {

            @Override
            public void onCancel() {
                l.onCancel();
            }

            @Override
            public void onComplete(Bundle values) {
                // On success the caller receives an FBToken built from the context, and then
                // broker notification type 536870916 fires with no payload. Cancel and error pass
                // straight through to l.
                l.onComplete(new FBToken(mContext));
                APMessageBroker.getInstance().fireNotificationsByType(536870916, null);
            }

            @Override
            public void onError(FacebookException error) {
                l.onError(error);
            }
        },neededPermissions);
        handleFBAction(appId, mContext, true, action);
    }

    public static void getFBToken(String appId, Activity mContext,boolean forceReauth,final DialogListeners.APFBAuthorizationListener l, APFBPermissions neededPermissions){
        getFBToken(appId, mContext, null, forceReauth, l, neededPermissions);
    }





    /**
     * Chooses between running the action now and routing it through login. Example: an active
     * session exists, the app id is unchanged and every needed permission is granted, so the
     * session is kept, and if it is open, execute runs at once. If a needed permission is missing,
     * the stored token is wiped and a fresh unopened session is built, so with stopForLogin true
     * the auth activity starts with a null access token.
     */
    public static void handleFBAction(String appId, Context mContext,boolean stopForLogin, FBAction action){
        Session session = Session.getActiveSession();
        // The permission check runs only when a session exists, because || stops at the null test.
        if(session==null || hasAppIdChanged() || permissionRequestHasChanged(session, action.permissions)){
            clearFBToken(mContext);
            session = buildSession(appId);
        }

        // Read after any clearFBToken above, so a rebuilt session goes to login with the stored
        // token already cleared.
        String token = getFBAuthToken(mContext);
        long expiration = getFBTokenExpiration(mContext);
        Log.d("FacebookUtil", "token::  " + (StringUtil.isEmpty(token) ? "empty" : "set"));
        // The kept or new session is made active before the action or the auth activity starts, so
        // later Session.getActiveSession() calls here, as in postFeed and doPostAction, return it.
        Session.setActiveSession(session);
        AccessToken accessToken=null;
        if(!StringUtil.isEmpty(token) && stopForLogin){
            // An expiration of 0 means none was stored and gives a null date. Any other value is
            // milliseconds since the epoch, as written by SessionStatusCallback.
            accessToken = AccessToken.createFromExistingAccessToken(token, expiration != 0L ? new Date(expiration) : null, null, null, null);
        }
        // With stopForLogin false, the action runs even on an unopened session, and no access
        // token is prepared.
        if(!stopForLogin || session.isOpened()){
            action.execute();
        }else if(stopForLogin){
            APFacebookAuthoriziation.startAPAuthActivity(mContext, appId, action, session, accessToken);
        }
    }



    /**
     * Read on each call from the string resource named fb_app_id, looked up by name through
     * OSUtil.
     */
    public static String getCurrentFBAppId(Context mContext){
        return mContext.getString(OSUtil.getStringResourceIdentifier("fb_app_id"));
    }

    /**
     * Returns defaultValue when no previous app id is stored under facebookAppId.
     */
    public static String getOldFBAppId(Context mContext,String defaultValue){
        PreferenceUtil pu = PreferenceUtil.getInstance();
        return pu.getStringPref("facebookAppId", defaultValue);
    }

    public static void setOldFBAppId(Context mContext,String value){
        PreferenceUtil pu = PreferenceUtil.getInstance();
        pu.setStringPref("facebookAppId", value);
    }

    /**
     * True when the stored previous app id differs from the current resource value, including when
     * none is stored and the empty default is compared. isTokenValid and handleFBAction treat true
     * as a reason to discard the session.
     */
    public static boolean hasAppIdChanged(){
        Context mContext = CustomApplication.getAppContext();
        String currAppId = getCurrentFBAppId(mContext);
        if(getOldFBAppId(mContext, "").equals(currAppId))
            return false;
        return true;
    }



    /**
     * Null means no token is stored; clearFBToken writes null here.
     */
    public static String getFBAuthToken(Context mContext){
        PreferenceUtil pu = PreferenceUtil.getInstance();
        return pu.getStringPref("facebookAccessToken", null);
    }

    public static void setFBAuthToken(Context mContext,String value){
        PreferenceUtil pu = PreferenceUtil.getInstance();
        pu.setStringPref("facebookAccessToken",value);
    }

    /**
     * 0 is both the default and the value clearFBToken writes, and handleFBAction reads 0 as no
     * expiration date.
     */
    public static long getFBTokenExpiration(Context mContext){
        PreferenceUtil pu = PreferenceUtil.getInstance();
        return pu.getLongPref("facebookAccessExpiration",0L);
    }

    public static void setFBTokenExpiration(Context mContext,long value){
        PreferenceUtil pu = PreferenceUtil.getInstance();
        pu.setLongPref("facebookAccessExpiration",value);
    }

    /**
     * Returns an empty array when nothing was stored.
     */
    public static String[] getFBPemissionsRequested(Context mContext){
        PreferenceUtil pu = PreferenceUtil.getInstance();
        return pu.getStringArrayPref("facebookPermission", new String[]{});
    }

    public static void setFBPemissionsRequested(Context mContext,String[] permissions){
        PreferenceUtil pu = PreferenceUtil.getInstance();
        pu.setStringArrayPref("facebookPermission", permissions);
    }

    /**
     * True only if all four hold: a session is active, it is opened, the app id is unchanged, and
     * it grants every permission in neededPermissions. For example, needing publish_actions on a
     * session that grants only read permissions gives false.
     */
    public static boolean isTokenValid(APFBPermissions neededPermissions){
        Session session = Session.getActiveSession();
        if(session != null && session.isOpened() && !hasAppIdChanged() && isSubsetOf(neededPermissions.getAllPermissions(), session.getPermissions()))
            return true;
        return false;
    }

    /**
     * A null publish list counts as no change. Otherwise, any publish permission missing from the
     * session's granted permissions counts as changed.
     */
    public static boolean publishPermissionRequestHasChanged(Session session, APFBPermissions newPermissions) {
        boolean changed = false;
        if(newPermissions.getPublishPermissions()!=null)
            changed = !isSubsetOf(newPermissions.getPublishPermissions(), session.getPermissions());
        return changed;
    }

    /**
     * Same rule as the publish check, applied to the read permissions only.
     */
    public static boolean readPermissionRequestHasChanged(Session session, APFBPermissions newPermissions) {
        boolean changed = false;
        if(newPermissions.getReadPermissions()!=null)
            changed = !isSubsetOf(newPermissions.getReadPermissions(), session.getPermissions());
        return changed;
    }

    /**
     * Unlike the two checks above, getAllPermissions is used without a null check, so it must
     * return a collection; an empty one never counts as changed.
     */
    public static boolean permissionRequestHasChanged(Session session, APFBPermissions newPermissions) {
        return !isSubsetOf(newPermissions.getAllPermissions(), session.getPermissions());
    }

    /**
     * An empty subset always passes. Example: subset [email, publish_actions] against [email]
     * returns false at publish_actions. contains uses equals, so order and duplicates don't
     * matter.
     */
    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }





    /**
     * Wipes the stored token and expiry and closes the active session; the cached user, the
     * requested-permission list and the previous app id stay.
     */
    public static void clearFBToken(Context mContext){
        setFBAuthToken(mContext,null);
        setFBTokenExpiration(mContext, 0L);
        Session session = Session.getActiveSession();
        if(session != null)
            session.close();
    }

    /**
     * Goes beyond clearFBToken: it drops the cached profile JSON, so the next loadUserInfo queries
     * Facebook again, and it also asks the active session to clear its token information.
     */
    public static void logout(Context mContext){
        clearFBToken(mContext);
        PreferenceUtil.getInstance().setStringPref(FACEBOOK_USER_KEY, null);

        Session session = Session.getActiveSession();
        if(session != null)
            session.closeAndClearTokenInformation();
    }



    /***************
     * DTO  class FBFeed
     * ********
     **/
    @Keep
    @KeepPublicClassMemberNames
    public static class FBFeed{
        String name;
        String caption;
        String description;
        String picture;
        String link;
        String to;
        /**
         * Arguments come in the order name, description, caption, which differs from the field
         * order; the to field stays null.
         */
        public FBFeed(String name, String description, String caption,String picture, String link){
            this(name, description, caption, picture, link, null);
        }

        public FBFeed(String name, String description, String caption,String picture, String link, String to){
            this.to=to;
            this.name = name;
            this.caption = caption;
            this.description = description;
            this.picture = picture;
            this.link = link;
        }

        /**
         * Each value is cast to String, so a non-String value under one of these keys throws
         * ClassCastException; an absent key leaves its field null.
         */
        public FBFeed(Map<String, Object> item) {
            this.to=(String)item.get("to");
            this.name = (String)item.get("fb-name");
            this.caption = (String)item.get("fb-caption");
            this.description = (String)item.get("fb-description");
            this.picture = (String)item.get("fb-picture-url");
            this.link = (String)item.get("fb-link");
        }

        public String getName() {
            return name;
        }
        public String getCaption() {
            return caption;
        }
        public String getDescription() {
            return description;
        }
        public String getPicture() {
            return picture;
        }
        public String getLink() {
            return link;
        }
        public String getTo() {
            return to;
        }
    }


    /**
     * Logs each state change and afterwards passes it unchanged to the delegate, if one is set.
     * Only OPENED writes to preferences, and among error states only CLOSED_LOGIN_FAILED logs an
     * analytics event.
     */
    public static class SessionStatusCallback implements Session.StatusCallback {
        Context context;
        Session.StatusCallback callbackDelegate;

        public SessionStatusCallback(Context context, Session.StatusCallback callbackDelegate) {
            this.context = context;
            this.callbackDelegate = callbackDelegate;
        }

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (exception == null) {
                switch (state) {
                    case CLOSED:
                        Log.d("APFacebookAuth", "session CLOSED");
                        break;
                    case CREATED:
                        Log.d("APFacebookAuth", "session CREATED");
                        break;
                    case CREATED_TOKEN_LOADED:
                        Log.d("APFacebookAuth", "session CREATED_TOKEN_LOADED");
                        break;
                    case OPENED:
						/* handle this Session successfully opened and is ready for use */
                        Log.d("APFacebookAuth", "session OPENED");
                        Log.d("APFacebookAuth", "onComplete ");
                        Log.d("APFacebookAuth", "permissions " + session.getPermissions());
                        AnalyticsAgentUtil.logEvent("Facebook Login Succeeded");
                        // The token and the expiry in milliseconds stored here are what
                        // handleFBAction reads back to rebuild an AccessToken.
                        FacebookUtil.setFBAuthToken(context,session.getAccessToken());
                        Log.d("APFacebookAuth", "access token is "+(session.getAccessToken() != null ? "set" : "null"));
                        FacebookUtil.setFBTokenExpiration(context, session.getExpirationDate().getTime());
                        break;
                    // Token refreshes are only logged, so the stored token and expiry keep the
                    // values written at OPENED.
                    case OPENED_TOKEN_UPDATED:
                        Log.d("APFacebookAuth", "session OPENED_TOKEN_UPDATED");
                        break;
                    case OPENING:
                        Log.d("APFacebookAuth", "session OPENING");
                        break;
                }
            } else {
                switch (state) {
                    case CLOSED_LOGIN_FAILED:
                        Log.d("APFacebookAuth", "CLOSED_LOGIN_FAILED state "+exception.getMessage());
                        AnalyticsAgentUtil.logEvent("Facebook Login Failed");
                        break;
                }
            }
            // Runs after the logging and storage above, in success and error cases alike, so on
            // OPENED the delegate sees the token already saved.
            if (callbackDelegate != null)
                callbackDelegate.call(session, state, exception);
        }
    }

    /**
     * check if facebook app is installed
     * @return boolean
     */
    public static boolean isFacebookAppInstalled(){
        return OSUtil.isApplicationInstalled("com.facebook.katana");

    }


    /**
     * When JSON is cached under FACEBOOK_USER_KEY, answers synchronously on the caller's thread
     * from that cache. Otherwise it queries the profile and caches the result before reporting it.
     * onTaskStart is not passed on to the listener.
     */
    public static void loadUserInfo(final AsyncTaskListener<APUser> listener) {
        String user=PreferenceUtil.getInstance().getStringPref(FACEBOOK_USER_KEY, null);
        if(user ==null) {
            APUserProfileRequest request = new APUserProfileRequest(new AsyncTaskListener<FBModel>() {
                @Override
                public void onTaskStart() {

                }

                @Override
                public void onTaskComplete(FBModel result) {
                    // The request's result is cast to FBProfilePic, so any other FBModel subtype
                    // would throw here.
                    FBProfilePic pic = (FBProfilePic) result;
                    APUser facebookUser = new APUser();
                    facebookUser.setId(String.valueOf(pic.getId()));
                    facebookUser.setName(pic.getName());
                    facebookUser.setProfile_picture_url(pic.getUrl());
                    PreferenceUtil.getInstance().setStringPref(FACEBOOK_USER_KEY, new Gson().toJson(facebookUser));
                    listener.onTaskComplete(facebookUser);
                }

                @Override
                public void handleException(Exception error) {
                    // Failures are passed on without caching anything, so the next call tries the
                    // request again.
                    listener.handleException(error);
                }
            });
            request.doQuery();
        }else{
            listener.onTaskComplete(new Gson().fromJson(user,APUser.class));
        }
    }
}
