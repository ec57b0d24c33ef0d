package com.calletro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.database.APPurchaseHistoryDBHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Util methods for OS specific use.
 */
public class OSUtil {

	public static final int  IMAGE_CAPTURE 				    = 1;
	
	public static enum ScreenSizes{
		SMALL,
		NORMAL,
		HIGH,
		XLARGE,
	}
	
	
	
	/**
	 * Gets device UDID
	 * @param context
	 * @return
	 */
	public static String getDeviceIdentifier(Context context){
		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// An ANDROID_ID that is missing or equal to this fixed value is not used. The telephony
		// device ID is tried next, then the SIM serial number.
		if (StringUtil.isEmpty(udid) || "9774d56d682e549c".equals(udid)){
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			udid = tm.getDeviceId();
			if (StringUtil.isEmpty(udid)){
				udid = tm.getSimSerialNumber();
			}
			// An empty fallback becomes null, so callers get either a non-empty ID or null, never
			// an empty string.
			udid = StringUtil.isEmpty(udid) ? null : udid;
		}
		
		return udid;
	}
	
	/**
	 * Launches the given package name
	 * @param context
	 * @param packageName Application package name
	 */
	public static void launchApp(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean packageInstalled = false;
		try {
		     PackageInfo info = packageManager.getPackageInfo(packageName, 0);
		     int versionCode =  info.versionCode;
		     // Only version codes higher than 2 are launched directly.
		     packageInstalled = versionCode > 2;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// A missing package and an installed one with version code 2 or lower both open the store
		// page instead of launching.
		if (packageInstalled) {
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
			context.startActivity(launchIntent);
		} else {		
			launchBrowswer(context, "http://market.android.com/details?id=" + packageName);
		}
	}
	
	/**
	 * Gets the OS version
	 * @return
	 */
	public static String getVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Gets the OS API version
	 * @return
	 */
	public static int getAPIVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Returns true is HLS seek function resolved
	 * @return
	 */
	public static boolean isHLSSupported() {
		final String versionRelease = getVersion ();
		// The major version is read up to the first dot, so "4.4" gives 4 and "15" gives 15.
		final int majorVersion = Integer.valueOf ( versionRelease.split ("\\.")[0] );
		if ( majorVersion >= 3 ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the device model
	 * @return
	 */
	public static String getDeviceModel(){
		return Build.MODEL;
	}
	
	/**
	 * Gets the application version name
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context){
		// The empty string stays as the result if the package lookup throws.
		String result = "" ;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			result = info.versionName ;
		} 
		catch (Exception e) {
		}
		return result;
	}

	/**
	 * Gets the application version code
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context){
		// 0 stays as the result if the package lookup throws.
		int result = 0;
		try{
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			result = info.versionCode;
		}
		catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Checks if application with given package name is installed.
	 * @param packageName
	 * @return true if the given package name is installed. false otherwise.
	 */
	public static boolean isApplicationInstalled(String packageName) {
		
		try {
			// This uses the application context, so no caller context is needed. A missing package
			// maps to false.
			CustomApplication.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Gets application package name
	 * @return
	 */
	public static String getPackageName(){
		return OSUtil.getPackageName(CustomApplication.getAppContext());
	}
	
	/**
	 * Gets application package name
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context){
		return context.getPackageName();
	}
	
	/**
	 * Gets application bundle id
	 * @param context
	 * @return
	 */
	public static String getBundleId(Context context){
		return OSUtil.getPackageName(context);
	}
	
	/**
	 * Gets device and application data
	 * @param context
	 * @return
	 */
	public static String getDeviceData(Context context){
		// Each line is "label: value". getDeviceIdentifier can return null, which is appended as
		// the text "null".
		final StringBuffer deviceData = new StringBuffer();
		deviceData.append("UDID: ").append(getDeviceIdentifier(context)).append("\n");
		deviceData.append("UUID: ").append(AISUtil.getUUID(context)).append("\n");
		deviceData.append("Package: ").append(getPackageName(context)).append("\n");
		deviceData.append("Version name: ").append(getAppVersion(context)).append("\n");
		deviceData.append("Version code: ").append(getAppVersionCode(context)).append("\n");
		deviceData.append("Device model: ").append(getDeviceModel()).append("\n");
		deviceData.append("OS API Version: ").append(getAPIVersion()).append("\n");
		deviceData.append("Screen size: ").append(getScreenWidth(context)).append("x").append(getScreenHeight(context)).append("\n");
		deviceData.append("Screen density: ").append(getScreenDensity(context)).append("\n");
		
		return deviceData.toString();
	}
	
	/**
	 * Gets purchase data
	 * @param context
	 * @return
	 */
	public static String getPurchaseData(Context context){
		final StringBuilder result = new StringBuilder();
		final APPurchaseHistoryDBHandler handler = APPurchaseHistoryDBHandler.init(context);
		String dumpString = handler.getAllPurchaseHistoryRecordsAsString();
		
		// The dump is cut at its first "{", so any text before the first record is dropped. With
		// no "{", an empty string is returned, without the header.
		int firstEntryIndex = dumpString.indexOf("{");
		if (firstEntryIndex > -1){
			result.append("\n\n\n--------------Purchase Data-------------\n\n");
			String records = dumpString.substring(firstEntryIndex);
			result.append(records);
		}
		
		handler.close();
		return result.toString();
	}
	
	/**
	 * Creating a file and returns File object.
	 * @param context Activity context.
	 * @param fileName The name of the file to be created.
	 * @param data The contents of the file to be created
	 * @return File object.
	 */
	public static File createTextFile(Context context, String fileName, String data){
		File result = null;
		try{
			// The file goes into the app's private files directory, and MODE_PRIVATE replaces any
			// file of the same name.
			FileOutputStream fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			
			// getBytes encodes with the platform default charset.
			fOut.write(data.getBytes());
			fOut.close();
			
			// null is returned when opening or writing throws.
			result = new File(context.getFilesDir(), fileName);
		}
		catch(Exception e){
			Log.d("OSUtil", "Failed to create file: " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
	/***
	 * Get android market link to current app
	 * @return market link
	 */
	public static String getAndroidMarketLink(Context context) {
		return "https://play.google.com/store/apps/details?id=" + getPackageName(context);
	}
	
	/***
	 * Launches default browser
	 */
	public static void launchBrowser(Context context, String url) {
		try {
			// Null or empty URLs do nothing. Any failure to start the activity, such as having no
			// browser, is logged and swallowed.
			if (!StringUtil.isEmpty(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		} catch(Throwable t) {
			APLogger.error("LaunchBrowser", "Failed to open " + url);
		}
	}
	
	/**
	 * This forwards to launchBrowser. launchApp calls it under this name.
	 */
	public static void launchBrowswer(Context context, String url) {
		launchBrowser(context, url);
	}
	
	/**
	 * Launches an email composer.
	 * @param context
	 * @param subject Mail subject
	 * @param body Mail body
	 */
	public static void launchMail(Context context, String subject, String body, boolean isHtml) {
		// Passing null recipients leaves EXTRA_EMAIL unset.
		launchMail(context, null, subject, body, isHtml);
	}
	
	/**
	 * Launches an email composer.
	 * @param context
	 * @param to Recipients list
	 * @param subject Mail subject
	 * @param body Mail body
	 */
	public static void launchMail(Context context, String[] to, String subject, String body, boolean isHtml) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		if (to != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		}
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		// With isHtml, Html.fromHtml turns the markup into styled text instead of sending raw
		// tags.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, isHtml ? Html.fromHtml(body) : body);
		
		startEmailActivity(context, emailIntent);
	}
	
	public static void launchTextMail(Context context, String subject, String body) {
		 Intent emailIntent = new Intent(Intent.ACTION_VIEW);
	      // Subject and body are inserted into the mailto URI as given.
	      Uri data = Uri.parse("mailto:?subject=" + subject + "&body=" + body);
	      emailIntent.setData(data);
	      startEmailActivity(context, emailIntent);
	}
	
	/**
	 * Sends debug data by email.
	 * @param context The context trying to send debug data. 
	 */
	public static void launchSupportMail(Context context, String reStr, String subject, String body){		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		
		// The recipient is set only when reStr is not empty.
		if (!StringUtil.isEmpty(reStr)){
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{reStr});
		}
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		
		// A newline separates the caller's body from the device data. A null or empty body
		// contributes nothing.
		body = StringUtil.isEmpty(body) ? "" : body + "\n";
		// Building this text opens the purchase history database on the calling thread.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
				body +
				getDeviceData(context) +
				getPurchaseData(context));
		
		startEmailActivity(context, emailIntent);
	}
	
	private static void startEmailActivity(Context context, Intent emailIntent) {
		try{
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
			// startActivity throws.
			if (!(context instanceof Activity)){
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			context.startActivity(emailIntent);
		}
		catch(Exception e){
			// Failures, such as having no mail app, go to GeneralExceptionHandler instead of
			// propagating.
			GeneralExceptionHandler.handleException(context, e);
		}
	}
	
	/**
	 * Checks to see whether there is a network connection.
	 * @param context Application context
	 * @return true if network connection available.
	 */
	public static boolean hasNetworkConnection(Context context) {
		ConnectivityManager conectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as no connection.
        NetworkInfo activeNetInfo = conectivityManager == null ? null : conectivityManager.getActiveNetworkInfo();
        // Only the CONNECTED state counts, so CONNECTING reports false.
        boolean hasNetworkConnection = (activeNetInfo != null && NetworkInfo.State.CONNECTED.equals(activeNetInfo.getState()));
        return hasNetworkConnection;
	}
	
	/**
	 * Gets the screen's logical density. (1.0, 1.5, 2.0, or 3.0).
	 * @param context
	 * @return 
	 */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Gets the screen's logical density. (1.0, 1.5, 2.0, or 3.0)
	 * using the application context.
	 * @return 
	 */
	public static float getScreenDensity() {
		return CustomApplication.getAppContext().getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Gets screen width
	 * @param context Used to retrieve width
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// This is the pixel size of the default display in its current rotation.
		return display.getWidth();
	}
	
	/**
	 * Gets screen width in DP
	 * @param context Used to retrieve width
	 * @return
	 */
	public static int getScreenWidthDp(Context context) {
		// The result is truncated: 1080 px at density 2.625 gives 411 dp.
		return (int) (getScreenWidth(context) / OSUtil.getScreenDensity(context));
	}
	
	/**
	 * Gets screen height
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}
	
	/**
	 * Gets screen height in DP
	 * @param context Used to retrieve height
	 * @return
	 */
	public static int getScreenHeightDp(Context context) {
        return (int) (getScreenHeight(context) / OSUtil.getScreenDensity(context));
    }
	
	/**
	 * @return The height of the activity's window's content area
	 */
	public static int getActivityDisplayHeight(Activity context){
		int result;
		// This is 0 until the decor view has been laid out.
		result = context.getWindow().getDecorView().getHeight();
		
		return result;
	}
	
	/**
	 * @return The width of the activity's window's content area
	 */
	public static int getActivityDisplayWidth(Activity context){
		int result;
		result = context.getWindow().getDecorView().getWidth();
		return result;
	}
	
	public static ScreenSizes getScreenSize(Context context){
		// HIGH is the default, so a layout size matching none of the four checks, such as
		// undefined, reports HIGH and counts as large.
		ScreenSizes result = ScreenSizes.HIGH;
		// SCREENLAYOUT_SIZE_LARGE maps to HIGH, which is the value isLargeScreen tests for.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    result = ScreenSizes.HIGH;
		}
		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
		    result = ScreenSizes.NORMAL;
		}
		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
		    result = ScreenSizes.SMALL;
		}
		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
		    result = ScreenSizes.XLARGE;
		}
		return result;
	}
	
	/**
	 * Checks if the screen of the device is large or xlarge.
	 * Tablets are not likely to have small or normal screen layout size.
	 * @param context Used to get current application data.
	 * @return true if the screen layout is large or xlarge. False otherwise.
	 */
	public static boolean isTablet(Context context) {
		// This is also true for the HIGH default that getScreenSize returns for an unmatched
		// layout size.
		if (isXLargeScreen(context) 
				|| isLargeScreen(context))  {
			return true;
		} 
		return false;
	}
	
	/**
	 * Checks if the screen of the device is large or xlarge.
	 * Tablets are not likely to have small or normal screen layout size.
	 * @return true if the screen layout is large or xlarge. False otherwise.
	 */
	public static boolean isTablet() {
		// This reads the application context's configuration, not a specific activity's.
		if (isXLargeScreen() 
				|| isLargeScreen())  {
			return true;
		} 
		return false;
	}
	
	
	public static boolean isXLargeScreen(Context context) {
		return ScreenSizes.XLARGE.equals(getScreenSize(context));
	} 
	
	public static boolean isXLargeScreen() {
		return ScreenSizes.XLARGE.equals(getScreenSize(CustomApplication.getAppContext()));
	}
	
	public static boolean isLargeScreen(Context context) {
		return ScreenSizes.HIGH.equals(getScreenSize(context));
	} 
	
	public static boolean isLargeScreen() {
		return ScreenSizes.HIGH.equals(getScreenSize(CustomApplication.getAppContext()));
	} 
	
	public static boolean isNormalScreen(Context context) {
		// Unlike the no-argument variant, this also needs density below 1.5, so a normal-size
		// screen at 1.5 or above gives false.
		if (ScreenSizes.NORMAL.equals(getScreenSize(context))
				&& getScreenDensity(context) < 1.5) return true;
		return false;
	} 
	
	public static boolean isNormalScreen() {
		// There is no density check here.
		return ScreenSizes.NORMAL.equals(getScreenSize(CustomApplication.getAppContext()));
	} 
	
	public static boolean isSmallScreen(Context context) {
		// The same density limit applies as in isNormalScreen(Context).
		if (ScreenSizes.SMALL.equals(getScreenSize(context))
				&& getScreenDensity(context) < 1.5) return true;
		return false;
	} 
	
	
	public static boolean isXHighDensity() {
		// Metrics come from the default display through the application context, not from any
		// caller's resources.
		if(getDisplayMetrics().density >= 2.0F){
			return true;
		}
		return false;
	}
	
	public static boolean isXXHighDensity() {
		if(getDisplayMetrics().density >= 3.0F){
			return true;
		}
		return false;
	}
	
	public static boolean isHighDensity() {
		// The check is exact. A density such as 1.75 matches none of the medium, high or
		// extra-high checks.
		if(getDisplayMetrics().density==1.5){
			return true;
		}
		return false;
	}
	
	public static boolean isMediumDensity() {
		if(getDisplayMetrics().density==1.0F){
			return true;
		}
		return false;
	}
	
	public static boolean isLowDensity() {
		if(getDisplayMetrics().density<1.0F){
			return true;
		}
		return false;
	}
	
	public static boolean isHighResolution(){
		// This is true when the screen is xlarge or the density is at least 2.0.
		if(!isXLargeScreen(CustomApplication.getAppContext()) && !isXHighDensity()) {
			return false;
		}
		return true;
	}
	
	public static DisplayMetrics getDisplayMetrics(){
		// The metrics describe the whole default display in its current rotation.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)CustomApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	
	
	/**
	 * This method converts scalablePixels to pixels.  
	 */
	public static float convertSPToPixels (Context context, int scalablePixels) {
		// The result follows the user's font scale as well as density: 14sp at density 2.0 and
		// font scale 1.15 gives 32.2 px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, scalablePixels, context.getResources().getDisplayMetrics());
		return px;
	}
	
	/**
	 * This method converts device specific dp unit to pixel ones.
	 * @param densityPixels The density pixels to be converted.
	 * @return An int value to represent px equivalent to dp depending on device density.
	 */
	public static int convertDPToPixels(float densityPixels) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, densityPixels, CustomApplication.getAppContext().getResources().getDisplayMetrics());
		// The result is truncated toward zero: 10dp at density 2.625 is 26.25 px, returned as 26.
		return (int)px;
	}
	
	/**
	 * This method converts device specific dp unit to pixel ones.
	 * @param densityPixels The density pixels to be converted.
	 * @return An int value to represent px equivalent to dp depending on device density.
	 */
	public static int convertDPToPixels(int densityPixels) {
		return convertDPToPixels((float)densityPixels);
	}
	
	public static float getUnscaledDimension(Context context, String identifier) {
		// Dividing pixels by density gives the value back in dp: 48 px at density 2.0 gives 24. An
		// unknown name gives ID 0, and getDimension then throws Resources.NotFoundException.
		return context.getResources().getDimension(getDimenResourceIdentifier(identifier))/
			OSUtil.getScreenDensity(context);
	}
	
	public static LayoutInflater getLayoutInflater(Context context) {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public static int getResourceId(String id) {
    	return getResourceIdentifier(id, "id");
    }
	
	public static int getAnimationResourceId(String id) {
    	return getResourceIdentifier(id, "anim");
    }
    
    /**
     * Gets the resource identifier based on the given name of the resource layout (layout.xml name).
     * Note:<br>
     * The resource layout being request must be given without the extension [name = MainActivity]<br>
     * <b>Usage example: OSUtil.getLayoutResourceIdentifier("MainActivity"); will result in searching and finding the layout named: <br> -res/layout/MainActivity.xml </b>
     * <br>
     * @param layoutResourceName [name = MainActivity]
     * @return layout.xml integer resource identifier
     */
    public static int getLayoutResourceIdentifier(String layoutResourceName){
    	
    	return getResourceIdentifier(layoutResourceName, "layout");
    }
    
    /**
     * Gets the resource identifier based on the given name of the resource drawable.
     * Note:<br>
     * The resource being request must be given without the extension [name = general_header]<br>
     * <b>Usage example: OSUtil.getDrawableResourceIdentifier("general_header");</b>
     * <br>
     * @param drawableResourceName [name = general_header]
     * @return drawable integer resource identifier
     */
    public static int getDrawableResourceIdentifier(String drawableResourceName){
    	
    	return getResourceIdentifier(drawableResourceName, "drawable");
    }
    
    /**
     * Gets the resource identifier based on the given name of the resource string.
     * Note:<br>
     * The resource string being request must be given without the extension [name = generic]<br>
     * <b>Usage example: OSUtil.getStringResourceIdentifier("generic");</b>
     * <br>
     * @param stringResourceName [name = generic]
     * @return string integer resource identifier
     */
    public static int getStringResourceIdentifier(String stringResourceName){
    	
    	return getResourceIdentifier(stringResourceName, "string");
    }
    
    /**
     * Gets the styleable int array found under the given name. Styleables are not in the resource
     * table, so it is read from the app's R class.
     * <br>
     * @param stingArrayResourceName the styleable name
     * @return the styleable's attribute ids, or null when there is none
     */
    public static int[] getStylableResourceIdentifierArray(String stingArrayResourceName){
    	
		return getStyleableResourceIdentifierArray(stingArrayResourceName);
    }
    
    
    /**
     * Gets the resource identifier based on the given name of the styleable resource.
     * <br>
     * @param resourceName
     * @return styleable integer resource identifier
     */
    public static int getStylableResourceIdentifier(String resourceName){
    	
    	return getResourceIdentifier(resourceName, "styleable");
    }
    
    /**
     * Gets the resource identifier based on the given name of the resource style (style.xml name).
     * Note:<br>
     * The resource style being request must be given without the extension [name = BaseHeader]<br>
     * <b>Usage example: OSUtil.getStyleResourceIdentifier("BaseHeader"); will result in searching and finding the style named: <br>-values/style.xml</b>
     * <br>
     * @param styleResourceName
     * @return styles.xml integer resource identifier
     */
    public static int getStyleResourceIdentifier(String styleResourceName){
    	
    	return getResourceIdentifier(styleResourceName, "style");
    }
    
    /**
     * Gets the resource identifier based on the given name of the resource attribute (attrs.xml name).
     * Note:<br>
     * The resource attribute being request must be given without the extension [name = custom_style]<br>
     * <b>Usage example: OSUtil.getAttributeResourceIdentifier("custom_style"); will result in searching and finding the attribute named: <br>-values/attrs.xml</b>
     * <br>
     * @param attributeResourceName [name = custom_style]
     * @return attrs.xml integer resource identifier
     */
    public static int getAttributeResourceIdentifier(String attributeResourceName){
    	
    	return getResourceIdentifier(attributeResourceName, "attr");
    }
    
    /**
     * Gets the resource identifier based on the given name of the resource color (colors.xml name).
     * Note:<br>
     * The resource being request must be given without the extension [name = color_selected_black_dark]<br>
     * <b>Usage example: OSUtil.getColorResourceIdentifier("color_selected_black_dark"); will result in searching and finding the color named: <br>-values/colors.xml</b>
     * <br>
     * @param colorResourceName [name = color_selected_black_dark]
     * @return color integer resource identifier
     */
    public static int getColorResourceIdentifier(String colorResourceName){
    	return getResourceIdentifier(colorResourceName, "color");
    }
    
    public static int getAnimResourceIdentifier(String animResourceName){
    	return getResourceIdentifier(animResourceName, "anim");
    }
    
    /**
     * Gets the resource identifier based on the given name of the resource dimension.
     * Note:<br>
     * The resource dimension being request must be given without the extension [name = general_width_container]<br>
     * <b>Usage example: OSUtil.getDimenResourceIdentifier("general_width_container");</b>
     * <br>
     * @param dimenResourceName [name = general_width_container]
     * @return dimension integer resource identifier
     */
    public static int getDimenResourceIdentifier(String dimenResourceName){
    	return getResourceIdentifier(dimenResourceName, "dimen");
    }
    
    public static int getIntegerResourceIdentifier(String integerResroucrIdentifierName){
    	return getResourceIdentifier(integerResroucrIdentifierName, "integer");
    }
    public static int getBooleanResourceIdentifier(String booleanResroucrIdentifierName){
    	return getResourceIdentifier(booleanResroucrIdentifierName, "bool");
    }

    public static int getRawResourceIdentifier(String rawResourceIdentifierName){
    	return getResourceIdentifier(rawResourceIdentifierName, "raw");
    }
    
    /**
     * Gets the resource identifier for a given resource element - id/string/layout...<br>
     * @param elementIdentifierName the name of the element identifier.
     * @param resourceName the name of the type of resource file
     * @return the requested resource identifier with the resource file name supplied. 0 if not found.
     */
    public static int getResourceIdentifier(String elementIdentifierName, String resourceName){
    	// Lookups always run against the application's own package. 0 means not found.
    	return CustomApplication.getAppContext().getResources().getIdentifier(elementIdentifierName, resourceName, getPackageName());
    }
    
    /**
     * Checks if the external storage is available for read and write.
     * @return true If external storage available for read and write.
     */
    public static boolean isExternalStorageWriteable() {
    	boolean result = false;
    	String state = Environment.getExternalStorageState();
    	// Only MEDIA_MOUNTED counts, so MEDIA_MOUNTED_READ_ONLY gives false.
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		result = true;
    	}
    	return result;
    }
    
    /**
     * Dims the navigation bar for devices that support it (API 14 or above).
     * @param root The root view that will be used to invoke the method.
     */
    public static void dimNavigationBar(View root){
    	// setSystemUiVisibility is called through reflection, and any failure is ignored, so the
    	// call does nothing where it cannot run.
    	if (getAPIVersion() >= 14){
	    	try
	        {
	            Method m = View.class.getMethod("setSystemUiVisibility", int.class);
	            m.invoke(root, android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
	        } catch (Exception e) {
	        }
    	}
    }
    
    
    public static void launchPhoneDialer(Context context, String phoneNumber) {
    	Intent intent = new Intent(Intent.ACTION_DIAL);
    	// phoneNumber is used as the whole data URI, scheme included.
    	intent.setData(Uri.parse(phoneNumber));
    	context.startActivity(intent);
    }
    
    /**
     * Creates raw uri for a given resource if it is located under the raw folder.
     * @param rawUriVal The raw file name under raw folder (don't supply file extension).
     * @return Raw Uri if found the file, null otherwise.
     */
    public static Uri createRawUri(String rawUriVal){
    	Uri result = null;
    	
    	 int introResourceId = getRawResourceIdentifier(rawUriVal);
		 // 0 means there is no raw resource of that name, and null is returned.
		 if (introResourceId > 0){
			 // The URI carries the numeric resource ID, not the file name.
			 result = Uri.parse("android.resource://" + getPackageName() + "/" + introResourceId);
		 }
		 
    	return result;
    }
    
    
    /**
     * @param activity
     * @return The orientation derived from the display rotation, either
     * {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} or
     * {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}.
     * XLarge screens are treated as landscape at rotation 0/180, other screens as portrait.
     */
    public static int getActivityOrientation(Activity activity){
		final WindowManager windowManager =  activity.getWindowManager();
		final int rotation = windowManager.getDefaultDisplay().getRotation();
		int orientation;
		// The screen size check uses the application context, not this activity.
		if(isXLargeScreen()){
			orientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ?
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}else{
			orientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ? 
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return orientation;
	}

    /**
     * @param activity
     * @return true if activity's orientation is portrait, false otherwise.
     */
    public static boolean isOrientationPortrait(Activity activity){
    	int orientation = getActivityOrientation(activity);
    	return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation;
    }
    
	/**
	 * Changes activity orientation to landscape or portrait according to the given value;
	 * @param activity The target activity.
	 * @param landscape true if changing orientation to landscape. False if changing to portrait.
	 */
	public static void setActivityOrientation(Activity activity, boolean landscape){
		// The activity stays in this orientation until another orientation is requested.
		activity.setRequestedOrientation(landscape ?
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@SuppressWarnings("deprecation")
	public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try { 
          String[] proj = { MediaStore.Images.Media.DATA };
          // Only the DATA column is requested. The first row's value is returned, and the cursor
          // is closed on every path.
          cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
          int column_index = cursor 
              .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          cursor.moveToFirst(); 
          return cursor.getString(column_index);
        }
        finally {
			if (cursor != null) {
				cursor.close();
			}
		}
    }
	
	public static Bitmap extractImaghPathFromUri(Context context, Uri contentUri){
		Bitmap image = null;
		try {
			// A failure to open or decode is printed and gives null.
			image = MediaStore.Images.Media.getBitmap(
					context.getContentResolver(), contentUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	public static File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES);
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir.isDirectory() ? storageDir : Environment.getExternalStorageDirectory()     /* directory */
	    );
	    return image;
	}
	
	public static void setThumb(ImageView view, String path) {

        // Get the dimensions of the View
        int targetW = view.getWidth();
        // The view must already be laid out with non-zero width and height, because both are
        // divisors below.
        int targetH = view.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // This first decode reads only the image size and allocates no pixels.
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        // For example, a 2000x1500 photo in a 400x300 view gives min(5, 5) = 5. The decoder rounds
        // this down to a power of two, so 4 is used. Taking the smaller ratio keeps the bitmap at
        // least as large as the view on both sides.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        view.setImageBitmap(bitmap);
	}
	
	// get a bitmap decoded from the given file
    public static Bitmap decodeFile(String filePath) {
        // Decode image size
    	Bitmap result = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This decode reads bounds only. If it fails, outWidth and outHeight are -1, the loop
        // exits at once and scale stays 1.
        BitmapFactory.decodeFile(filePath, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE=1024;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp=o.outWidth, height_tmp=o.outHeight;
        int scale=1;
        // The loop halves until both sides are below 1024, so scale is always a power of two. For
        // example, 3000x2000 becomes 1500x1000 at scale 2, then 750x500 at scale 4.
        while(true){
            if(width_tmp<REQUIRED_SIZE && height_tmp<REQUIRED_SIZE)
                break;
            width_tmp/=2;
            height_tmp/=2;
            scale*=2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize=scale;
        result = BitmapFactory.decodeFile(filePath, o2);
        
        return result;
    }
    
    public static String getApplicationName(){
    	// The application label must be a string resource, because labelRes is 0 for a literal
    	// label.
    	int stringId = CustomApplication.getAppContext().getApplicationInfo().labelRes;
    	return CustomApplication.getAppContext().getString(stringId);
    }
    
	
	public static int[] getStyleableResourceIdentifierArray( String name ){
		try {
		     // This reads R$styleable of the app's package by reflection and returns the first
		     // public field whose name matches.
		     Class res = Class.forName(CustomApplication.getAppContext().getPackageName() + ".R$styleable");
		     for (Field f : res.getFields()) {
		         if (f.getName().equals(name)) {
		             return (int[]) f.get(null);
		         }
		     }
		}
		catch(Throwable t){
			
		}
		
		   // null is returned when there is no match or when any lookup step throws.
		   return null;
	}
}
