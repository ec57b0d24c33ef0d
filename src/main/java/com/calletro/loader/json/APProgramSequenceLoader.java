/*
 * Requests one event sequence of an account by its sequence id and exposes the parsed
 * APEventSequence as its bean. The URL gets the API version, the account id and the sequence id in
 * that order before prepareQueryURL runs, and handleLoadResult copies the sequence out of the
 * parsed loader.
 */
package com.calletro.loader.json;

import com.calletro.model.APEventSequence;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

@SuppressWarnings("rawtypes")
public class APProgramSequenceLoader extends APLoader {

	/**
	 * Null until handleLoadResult copies it from a parsed loader.
	 */
	protected APEventSequence event_sequence;
	
	public static final String SEQUENCES_URI = "v{{api_version}}/accounts/{{account_id}}/event_sequences/{{sequence_id}}.json";
	
	String testUrl = "http://files.example/u/00000000/sequence-1.1.json";
	
	public APProgramSequenceLoader(){
		
	}
	
	/**
	 * The sequence id comes before the account id here, the reverse of the order in which they
	 * appear in the path.
	 */
	@SuppressWarnings("unchecked")
	public APProgramSequenceLoader(AsyncTaskListener listener,String sequenceId,String accountId){
		super(listener);
		
		//init url
		queryUrl = ServerUtil.getHostBaseUrl() + SEQUENCES_URI;
		queryUrl = queryUrl.replace("{{api_version}}", APIMajorVersion + APIMinorVersion);
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		queryUrl = queryUrl.replace("{{sequence_id}}", sequenceId);	
		
		
		APLogger.debug(TAG, "Url "+queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl,null);
	}

	@Override
	public APModel getBean() {
		return event_sequence;
	}

	@Override
	protected void handleLoadResult(APLoader aLoader) {
		// Casts the given loader to this type, so a loader of any other type throws
		// ClassCastException.
		event_sequence = ((APProgramSequenceLoader)aLoader).event_sequence;
	}
}
