/*
 * Fetches the customization JSON of one timeline and parses it into a single APFeedCustomization,
 * which goes to the listener along with any error. The constructor builds the URL by filling the
 * template's three placeholders in turn.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

public class FeedCustomizationsLoader extends APJsonLoader {

	
	/**
	 * The preview flag is sent as a query parameter, as the text true or false.
	 */
	private static final String URL = "{{prefix_url}}/timelines/{{timeline_id}}/timeline_customizations.json?preview={{isPreview}}";
	private AsyncTaskListener<APFeedCustomization> listener;
	private String queryUrl;

	public FeedCustomizationsLoader(String playerId, AsyncTaskListener<APFeedCustomization> listener, boolean isPreview) {
		this.listener = listener;

		queryUrl = URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
		// playerId is put in as the timeline id directly, with no zone lookup and no URL encoding.
		queryUrl = queryUrl.replace("{{timeline_id}}", playerId);
		queryUrl = queryUrl.replace("{{isPreview}}", String.valueOf(isPreview));
	}

	@Override
	protected String getQueryUrl() {
		return queryUrl;
	}

	@Override
	protected void handleResponse(String json) {
		Gson gson = new Gson();
		APFeedCustomization feedCustomization =  gson.fromJson(json, APFeedCustomization.class);
		listener.onTaskComplete(feedCustomization);
	}

	@Override
	protected void handleError(Exception e) {
		listener.handleException(e);
	}
}
