/*
 * Loads the achievement list for the current account. The constructor resolves a URL from an
 * account extension, doQuery fetches it with an HttpTask that reports back to this object, and
 * onTaskComplete parses the JSON with Gson, caches the raw text as an app property and hands the
 * list on. Start, error and result callbacks are forwarded to the listener given at construction,
 * so that listener sees one flow whichever stage fails.
 */
package com.calletro.util.achievements.loader;

import android.util.Log;

import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.achievements.AchievementsWrapper;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public class APAchievementsLoader implements AsyncTaskListener<String> {

	/**
	 * Property key whose value is the name of the account extension used as the fallback URL
	 * source.
	 */
	public static final String ACHIEVEMENTS_EXTENSION		= "achievements_extension";
	/**
	 * Serves both as the account extension key for the URL and as the app property key under which
	 * the last parsed response is cached.
	 */
	public static final String ACHIEVEMENTS_JSON			= "achievements_json";
	
	private String queryUrl;
	private AsyncTaskListener<List<Achievement>> listener;
	
	public APAchievementsLoader(AsyncTaskListener<List<Achievement>> listener){
		this.listener = listener;
	    
		String jsonURL = (String) AppData.getAPAccount().getExtension(ACHIEVEMENTS_JSON);
		
	    // The direct extension wins; the property-named one is read only when StringUtil.isEmpty
	    // reports this value empty.
	    if (StringUtil.isEmpty(jsonURL)){
	    	// fall back to the extension whose name is stored in the app properties
	    	String achievements_extension = AppData.getProperty(ACHIEVEMENTS_EXTENSION);
	    	jsonURL = (String) AppData.getAPAccount().getExtension(achievements_extension);
	    }
	    
	    queryUrl = jsonURL;
	    Log.d("APAchievementsLoader", "queryUrl = " + queryUrl)	;	
	}
	
	public void doQuery(){
		HttpTask task = new HttpTask(queryUrl, this) ;
		task.execute();
	}
	
	@Override
	public void handleException(final Exception ex){
		listener.handleException(ex);
	}

	@Override
	public void onTaskComplete(String result) {
		Gson gson = new Gson();
		
		// The raw text is cached only after it has been parsed, so text that cannot be parsed is
		// never written to the cache.
		AchievementsWrapper achievementsWrapper;
		try {
			achievementsWrapper = gson.fromJson(result,AchievementsWrapper.class);
		} catch (JsonParseException e) {
			listener.handleException(e);
			return;
		}
		// Gson returns null rather than throwing for empty input, so an empty body takes the same
		// error path as malformed JSON.
		if (achievementsWrapper == null) {
			listener.handleException(new JsonParseException("Empty achievements response"));
			return;
		}
		
		//cache the raw JSON result
		AppData.setProperty(APAchievementsLoader.ACHIEVEMENTS_JSON, result);
		
		List<Achievement> achievmentList = achievementsWrapper.getAchievements();
		
		listener.onTaskComplete(achievmentList);	    
		
		Log.d("APAchievmentsLoader", "result = " + result);			
	}

	@Override
	public void onTaskStart() {
		listener.onTaskStart();		
	}
}
