/*
 * Builds the programs guide request for either a channel or a show and wraps the parsed programs
 * in an APProgramsGuide. Every constructor with arguments chains into the six-argument one. That
 * constructor picks the show or channel template, fills in the ids, then turns the start date and
 * the page into query parameters. getBean builds the guide on its first call if handleLoadResult
 * has not already set it.
 */
package com.calletro.loader.json;

import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.APLogger;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class APProgramsGuideLoader extends APLoader {

	public static final String PROGRAMS_GUIDE_CHANNEL_URI = "v{{api_version}}/accounts/{{account_id}}/channels/{{item_id}}/programs.json"; 
	public static final String PROGRAMS_GUIDE_SHOW_URI = "v{{api_version}}/accounts/{{account_id}}/shows/{{item_id}}/programs.json"; 
	
	
	
	protected APProgramsGuide programsGuide = null;
	
	protected List<APProgram> programs;
	
	//for gson parsing
	public APProgramsGuideLoader(){
		
	}


	public APProgramsGuideLoader(AsyncTaskListener listener,String itemId,String accountId){
		// Passes page -1 with no start date, so the full constructor uses the channel template and
		// adds no query parameters.
		this(listener,itemId,accountId,-1);
	}
	
	public APProgramsGuideLoader(AsyncTaskListener listener,String itemId,String accountId,Date startDate)
	{
		this(listener,itemId,accountId,startDate,false);
		
	}

	public APProgramsGuideLoader(AsyncTaskListener listener,String itemId,String accountId,Date startDate,boolean isShow){
		// A page of -1 never reaches the query, because a page is only added when it is above
		// zero.
		this(listener, itemId, accountId,-1,startDate,isShow);
	}


	public APProgramsGuideLoader(AsyncTaskListener listener,String itemId,String accountId,int page){
		this(listener, itemId, accountId,page,false);
	}
	
	public APProgramsGuideLoader(AsyncTaskListener listener,String itemId,String accountId,int page,boolean isShow){
		this(listener, itemId, accountId,page,null,isShow);
	}
	
	public APProgramsGuideLoader(AsyncTaskListener listener,String itemId,String accountId,int page,Date startDate,boolean isShow){
		super(listener);

		//init url
		String uri = isShow ? PROGRAMS_GUIDE_SHOW_URI :PROGRAMS_GUIDE_CHANNEL_URI;
		// Both templates share the same placeholders, so the replacements below work for shows and
		// channels alike.
		queryUrl = ServerUtil.getHostBaseUrl() + uri;
		queryUrl = queryUrl.replace("{{api_version}}", APIMajorVersion + APIMinorVersion);
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		queryUrl = queryUrl.replace("{{item_id}}", itemId);

		HashMap<String,String> extraParams = null;

		extraParams  = new HashMap<String,String>(1);
		if (startDate != null){

			if (isShow){
				// getTime() is in milliseconds and the integer division drops the remainder, so
				// 90,500 ms gives from "90".
				Long from = startDate.getTime()/1000;
				extraParams.put("from", "" + from );
				if (page > 0)
					extraParams.put("page","" + page );
				
			}else{
				// Channels send the date formatted by DateUtil.outgoingServerProgramDF, and on
				// this branch a page is not sent even when it is positive.
				String date = DateUtil.outgoingServerProgramDF.format(startDate);
				extraParams.put("date", date);
			}
		}else{
			// Without a start date only the page is sent, and only when it is above zero.
			// Otherwise the map passed on is empty.
			if (page > 0)
				extraParams.put("page","" + page );
		}

		APLogger.debug(TAG, "Url "+queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl,extraParams);
	}




	@Override
	public APModel getBean() {
		// Builds the guide once and caches it, so later calls return the same object until
		// handleLoadResult replaces it.
		if (programsGuide == null)
			programsGuide = new APProgramsGuide(programs);
		
		return programsGuide;
	}


	@Override
	protected void handleLoadResult(APLoader aLoader) {
		programsGuide = new APProgramsGuide(((APProgramsGuideLoader)aLoader).programs);
	}
	
	
}
