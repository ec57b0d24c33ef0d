/*
 * Loads one inline question from a URL the caller supplies and parses the JSON into an
 * APInlineQuestion, passing it or any error to the listener.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

public class InlineQuestionLoader extends APJsonLoader {

	protected String mUrl;
	protected AsyncTaskListener<APInlineQuestion> mListener;

	public InlineQuestionLoader(String url, AsyncTaskListener<APInlineQuestion> listener) {
		// The URL is used as given and no placeholders are filled.
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected String getQueryUrl() {
		return mUrl;
	}

	@Override
	protected void handleResponse(String json) {
		mListener.onTaskComplete(new Gson().fromJson(json, APInlineQuestion.class));
	}

	@Override
	protected void handleError(Exception e) {
		mListener.handleException(e);
	}
}
