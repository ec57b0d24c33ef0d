package com.calletro.analytics;

import android.content.Context;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.model.APVodItem;
import com.calletro.util.PreferenceUtil;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Forwards session, event, timed-event, user-id and error calls to FlurryAgent. Player,
 * tracking-lifecycle, pageView and identify calls are ignored.
 */
public class FlurryAnalyticsAgent extends BaseAnalyticsAgent implements
		AnalyticsAgentI {

	protected String flurryId;
	public static final String FLURRY_ID = "flurry_id";

	public FlurryAnalyticsAgent(String inFlurryId) {
		this.flurryId = inFlurryId;
		// Every new instance also saves its id in preferences under FLURRY_ID, overwriting any id
		// saved earlier.
		PreferenceUtil.getInstance().setStringPref(FLURRY_ID, inFlurryId);
	}

	@Override
	public void initializeAnalyticsAgent() {
		// no op
	}

	@Override
	public void startTrackingSession() {
		Log.v("FlurryAnalyticsAgent", "Start session without context");
		// Without a caller context the session uses the application context, the same one
		// stopTrackingSession() ends it with.
		FlurryAgent.onStartSession(CustomApplication.getAppContext(), flurryId);
	}

	@Override
	public void startTrackingSession(Context context) {
		// context must be non-null, because getClass() on null throws before the session starts.
		Log.v("FlurryAnalyticsAgent", "Start session with context : "
				+ context.getClass().getSimpleName());
		FlurryAgent.onStartSession(context, flurryId);
	}

	@Override
	public void stopTrackingSession() {
		Log.v("FlurryAnalyticsAgent", "Stop session without context");
		FlurryAgent.onEndSession(CustomApplication.getAppContext());
	}

	@Override
	public void stopTrackingSession(Context context) {
		Log.v("FlurryAnalyticsAgent", "End session with context : " + context.getClass().getSimpleName());
		FlurryAgent.onEndSession(context);
	}
	
	@Override
	public void logEvent(String eventID) {
		FlurryAgent.logEvent(eventID);
	}

	@Override
	public void logEvent(String eventID, Map<String, String> params) {
		FlurryAgent.logEvent(eventID, params);
	}

	@Override
	public void startTimedEvent(String eventID, Map<String, String> params) {
		// Passing true makes this a timed event, which stays open until endTimedEvent is called
		// with the same eventID.
		FlurryAgent.logEvent(eventID, params, true);
	}

	@Override
	public void startTimedEvent(String eventID) {
		FlurryAgent.logEvent(eventID, true);
	}

	@Override
	public void endTimedEvent(String eventID) {
		FlurryAgent.endTimedEvent(eventID);
	}

	@Override
	public void setUserID(String inUserID) {
		FlurryAgent.setUserId(inUserID);
	}

	@Override
	public void logError(String errorID, String message, String errorClass) {
		FlurryAgent.onError(errorID, message, errorClass);
	}

	@Override
	public void initPlayerSesssion(APVodItem vodItem, int duration) {
		// no op
	}

	@Override
	public void logPlayEvent(long playbackPosition) {
		// no op
	}

	@Override
	public void logPauseEvent(long playbackPosition) {
		// no op
	}

	@Override
	public void logStopEvent(long playbackPosition) {
		// no op
	}

	@Override
	public void logSeekEvent(long playbackPosition) {
		// no op
	}

	@Override
	public void createTracking(Context context) {
		// no op
	}

	@Override
	public void pauseTracking(Context context) {
		// no op
	}

	@Override
	public void resumeTracking(Context context) {
		// no op
	}

	@Override
	public void pageView(String orgUri, Map<String, String> params) {
		// no op
	}

	@Override
	public void identify(String userID, Map<String, String> traits) {
		// no op
	}
	
	@Override
	public void identify(String userID, Map<String, String> traits, Map<String, Boolean> providers) {
		// no op
	}

	/**
	 * Diagnostic pass over every file in the app's private files directory. For each file it logs
	 * the name and the byte count, tagged with eventType, and copies the contents to a file in the
	 * app's private cache directory.
	 */
	public static void DisplayAllInternalFiles(String eventType){      
        String[] fileListArray = CustomApplication.getAppContext().fileList();
        FileInputStream fileInputStream = null;
        OutputStream outputStream = null;
          
        // Foreach file found
        for(String fileName : fileListArray){
            String fileContent = "";
            try {
                // Open the file
                fileInputStream = CustomApplication.getAppContext().openFileInput(fileName);
                 
                File dirRoot = null;        
                dirRoot = CustomApplication.getAppContext().getCacheDir();
                // Opening the stream creates or truncates a file in the app's private cache
                // directory. For example, "a.dat" gives "BFTVa.dat.txt".
                File file = new File(dirRoot, "BFTV" + fileName + ".txt");
                outputStream =
                        new FileOutputStream(file);
 
                // Read the file and transform it into a string
                int byteRead;

                Log.i("FlurryAnalyticsAgent", eventType + ", File name : " + fileName);
                Log.i("FlurryAnalyticsAgent", "Total file size to read (in bytes) : " + fileInputStream.available());
                while((byteRead = fileInputStream.read()) != -1) {
                	outputStream.write(byteRead);
                	// Each byte is widened to a char on its own, so the count logged below is the
                	// byte count. Appending to a String per byte grows in cost with file size.
                	fileContent += (char)byteRead;
                }
                Log.i("FlurryAnalyticsAgent", "Characters read : " + fileContent.length());
            } catch (Exception e) {
            	// A failure on one file is only printed, and the loop continues with the next
            	// file.
            	e.printStackTrace();
            } finally {
                // Close the stream
                try{                  
                    if(fileInputStream != null)fileInputStream.close();
                }catch(Exception e){
                	e.printStackTrace();
                }
                try{                  
                    if(outputStream != null)outputStream.close();
                }catch(Exception e){
                	e.printStackTrace();
                }
            }
        }
    }
}
