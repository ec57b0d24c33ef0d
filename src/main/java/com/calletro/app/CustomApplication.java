/*
 * Application subclass whose static helpers set up app-wide state: it keeps the application
 * context in a static field, registers an in-app push receiver, loads stored properties, and
 * applies or restores the chosen locale. onCreateBehaviour and onConfigurationChangedBehaviour are
 * public statics so the same startup and locale handling can be driven from another Application.
 * The static locale helpers rely on mContext having been set by onCreateBehaviour or setContext
 * first. The push receiver sits in a static field so it can unregister itself once the app is no
 * longer running.
 */
package com.calletro.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.Log;

import com.calletro.identityservice.push.OfflinePushReceiver;
import com.calletro.model.APEndUserProfile;
import com.calletro.services.StarsDataService;
import com.calletro.util.APDebugUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.push.PushUtil;

import java.util.Locale;

import proguard.annotation.Keep;

/**
 * ProGuard keeps this class by name, since the platform creates the Application from the manifest.
 */
@Keep
public class CustomApplication extends Application{
	
	/**
	 * Null until onCreateBehaviour or setContext runs; getAppContext returns it and the locale
	 * methods dereference it.
	 */
	protected static Context mContext;
	private static BroadcastReceiver pushReceiver;
	private static Thread.UncaughtExceptionHandler androidDefaultUEH;
    private final static String HEBERW_CODE_HE = "he";
    private final static String HEBREW_CODE_IW = "iw";
	
	@Override
	public void onCreate() {
		super.onCreate();
		onCreateBehaviour(this);
	}
	
	public static void setContext (Context context){
		mContext = context;
	}
	
	/**
	 * mContext is set first because registerInAppPushReceiver is handed getAppContext();
	 * properties are loaded before APPOXEE_DEFAULT_ACTIVITY is read from them.
	 */
	public static void onCreateBehaviour(Application context) {
		mContext = context.getApplicationContext();
		registerInAppPushReceiver(CustomApplication.getAppContext(), initAppPushReceiver()); 
		AppData.loadProperties(context);
		APDebugUtil.OnApplicationLoaded(mContext);  
		
    	// A missing scheme_url_prefix resource only logs an error and leaves URL_SCHEME_PREFIX
    	// unset rather than stopping startup.
    	try {
    		AppData.setProperty(APProperties.URL_SCHEME_PREFIX, context.getResources().getString(OSUtil.getStringResourceIdentifier("scheme_url_prefix")));
    	}catch(Exception e){
    		Log.e(CustomApplication.class.getSimpleName(), "add scheme_url_prefix to strings.xml");
    	}
    	
    	String appoxxeDefualtActivity = AppData.getProperty(APProperties.APPOXEE_DEFAULT_ACTIVITY);
    	if (!StringUtil.isEmpty(appoxxeDefualtActivity)){
    		PushUtil.launchAppoxee(mContext, appoxxeDefualtActivity, false);
    	}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onConfigurationChangedBehaviour(this, newConfig);
	}
	
	/**
	 * A configuration change can reset the resources' locale, so the locale stored in AppData is
	 * reapplied and made the JVM default too; with no stored locale nothing changes.
	 */
	public static void onConfigurationChangedBehaviour(Application context, Configuration newConfig) {
		  if (AppData.getLocale()!=null){
			  Locale _locale = AppData.getLocale();
		        Configuration config = context.getBaseContext().getResources().getConfiguration();
		        config.locale = _locale;
		        Locale.setDefault(_locale);
		        context.getBaseContext().getResources().updateConfiguration(config,
		                context.getBaseContext().getResources().getDisplayMetrics());
		  }
	}
	
	/**
	 * Returns the general context of the application
	 */
	public static Context getAppContext() {
		return mContext;
	}
	
	@Deprecated
	public static APEndUserProfile getUserProfile(){
		return AppData.getUserProfile();
	}
	
	@Deprecated
	public static void setUserProfile(APEndUserProfile userProfile){
		AppData.setUserProfile(userProfile);
	}

	/**
	 * Example: ("en", "US") gives en_US, while ("he", "") gives a language-only locale.
	 */
	public static void setApplicationLocale(String language, String country) {
		Locale locale;
		if (!StringUtil.isEmpty(country)){
			locale = new Locale(language, country);
		} else {
			locale = new Locale(language);
		}
		setApplicationLocale(locale);
	}

	public static void setApplicationLocale(Locale locale) {
		setApplicationLocale(locale, false);
	}
	
	/**
	 * isRecovered true means the locale came from storage, so it is applied without being written
	 * back to AppData.
	 */
	public static void setApplicationLocale(Locale locale, boolean isRecovered){
        if (!isRecovered){
        	AppData.setLocale(locale);
        }
        Configuration config = mContext.getResources().getConfiguration();
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, null);
	}

    public static Locale getApplicationLocale() {
        Locale result = mContext.getResources().getConfiguration().locale;
        if (result == null) {
            result = getDefaultDeviceLocale();
        }
        return result;
    }
    
    /**
     * Java's Locale can report Hebrew under the code iw, so that is mapped to he; other language
     * codes pass through unchanged.
     */
    public static String getApplicationLocaleString(){
    	String result = null;
    	Locale locale = getApplicationLocale();
    	if (locale != null){
    		result = locale.getLanguage();
            if(HEBREW_CODE_IW.equals(result)){
            	result = HEBERW_CODE_HE;
            }
    	}
    	return result;
    }

    public static Locale getDefaultDeviceLocale() {
        return Locale.getDefault();
    }
	 
	/**
	 * Each call replaces the static pushReceiver. On every push it builds a notification; while
	 * the app runs it also starts StarsDataService, otherwise it unregisters itself and clears the
	 * field, so this receiver gets no further pushes.
	 */
	public static BroadcastReceiver initAppPushReceiver(){
		pushReceiver = new BroadcastReceiver() {
	        
            @Override
	        public void onReceive(Context context, Intent intent) {
            	APLogger.debug("Push Receiver", "onReceive");
            	
            	OfflinePushReceiver.createPushNotification(context, intent);
	            
	            if(AppData.isAppRunning()){
	            	StarsDataService.launchService(context, null, false);
	            }else { // app is no longer running: drop the in-app receiver
                    if(pushReceiver != null){
                        unregisterFromInAppReceiver(context, pushReceiver);
                        pushReceiver = null;
                    }
                }

            }
			
		};
		return pushReceiver;
	}
	
	private static void registerInAppPushReceiver(Context context, BroadcastReceiver pushReceiver){
		APLogger.debug("Push Receiver", "registered to receiver");
		
		IntentFilter filter = new IntentFilter();
        
        // Only broadcasts with the com.calletro.intent.PUSH action and this app's package name as
        // category match; priority 5 ranks this receiver among others for ordered broadcasts.
        filter.addCategory(OSUtil.getPackageName());
        filter.addAction("com.calletro.intent.PUSH");
        filter.setPriority(5);
       
        context.registerReceiver(pushReceiver, filter);
	}
	
	public static void unregisterFromInAppReceiver(Context context, BroadcastReceiver pushReceiver){
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any Throwable is logged and swallowed, so callers need not track
        // registration state.
        try{
            if(pushReceiver != null) {
                APLogger.debug("Receiver", "unregistered from receiver: " + pushReceiver);
                context.unregisterReceiver(pushReceiver);
            }
        }catch(Throwable t){
            APLogger.error("unregisterFromInAppReceiver", t.toString());
        }
	}
}
