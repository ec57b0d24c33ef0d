package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.gson.Gson;

/**
 * One Graph API call on the active session, run by the SDK off the UI thread. The listener hears
 * onTaskStart from doQuery, then onTaskComplete or handleException on the UI thread.
 */
abstract class APGraphRequest<T> implements Request.Callback {

	protected AsyncTaskListener<T> listener;
	protected String graphPath;
	protected Bundle parameters = new Bundle();
	protected HttpMethod method = HttpMethod.GET;

	APGraphRequest(String graphPath, AsyncTaskListener<T> listener) {
		this.graphPath = graphPath;
		this.listener = listener;
	}

	public void doQuery() {
		listener.onTaskStart();
		execute();
	}

	void execute() {
		new Request(Session.getActiveSession(), graphPath, parameters, method, this).executeAsync();
	}

	@Override
	public void onCompleted(Response response) {
		if (response.getError() != null) {
			listener.handleException(response.getError().getException());
			return;
		}
		T result;
		try {
			result = getResult(response);
		} catch (Exception e) {
			listener.handleException(e);
			return;
		}
		listener.onTaskComplete(result);
	}

	protected abstract T getResult(Response response);

	protected static <M> M fromJson(Response response, Class<M> type) {
		return new Gson().fromJson(response.getGraphObject().getInnerJSONObject().toString(), type);
	}
}
