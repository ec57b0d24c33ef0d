/*
 * Runs one HTTP request off the UI thread through ServerUtil's static methods and reports the
 * result to an AsyncTaskListener. Each constructor sets exactly one action flag through
 * setActionType and stores either a parameter map or prebuilt headers plus a string entity.
 * doInBackground picks the ServerUtil call from those fields and records any failure in
 * mException. onPostExecute then reads mException to choose between handleException and
 * onTaskComplete, after onPreExecute has called onTaskStart.
 */
package com.calletro.util.server;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class HttpTask extends AsyncTask<Void, Void, String> {

	public enum ActionType {
		POST, GET, DELETE, PUT, PATCH
	}

	private String mUrl;
	private boolean mDoPost;
	private boolean mDoGet;
	private boolean mDoDelete;
	private boolean mDoPut;
	private boolean mDoPatch;
	private Exception mException = null;
	private AsyncTaskListener<String> mListener;
	private ServerUtil.EncodingFormat mEncodingFormat;
	private List<Header> mHeaders;
	private HttpEntity mEntity;
	/**
	 * Set only by the params constructor, so the headers/body constructors leave it null.
	 */
	Map<String, String> mParams;

	public HttpTask(String url, boolean doPost,
			ServerUtil.EncodingFormat encodingFormat,
			AsyncTaskListener<String> listener) {
		// A false doPost means GET.
		this(url, doPost ? ActionType.POST : ActionType.GET, encodingFormat,
				listener);
	}

	public HttpTask(String url, AsyncTaskListener<String> listener) {
		this(url, ActionType.GET, ServerUtil.EncodingFormat.Default, listener);
	}

	public HttpTask(String url, ActionType action,
			ServerUtil.EncodingFormat encodingFormat,
			AsyncTaskListener<String> listener) {
		this(url, action, encodingFormat, null, listener);
	}

	public HttpTask(String url, ActionType action,
			ServerUtil.EncodingFormat encodingFormat,
			Map<String, String> params, AsyncTaskListener<String> listener) {
		mUrl = url;
		setActionType(action);
		mListener = listener;
		mEncodingFormat = encodingFormat;
		mParams = params;
	}

	@Deprecated
	public HttpTask(String url, Map<String, String> headers, String body,
			ServerUtil.EncodingFormat encodingFormat, AsyncTaskListener<String> listener) {
		this(url, ActionType.POST, headers, body, encodingFormat, listener);
	}

	public HttpTask(String url, ActionType action, Map<String, String> headers,
			String body, ServerUtil.EncodingFormat encodingFormat,
			AsyncTaskListener<String> listener) {
		Log.d("HttpTask", "url: " + url + ", body: " + body);
		mUrl = url;
		setActionType(action);
		mListener = listener;
		mEncodingFormat = encodingFormat;
		// Headers are converted only when the map is non-empty; otherwise mHeaders stays null.
		if (headers != null && !headers.isEmpty()) {
			mHeaders = new ArrayList<Header>();
			for (Map.Entry<String, String> header : headers.entrySet()) {
				mHeaders.add(new BasicHeader(header.getKey(), header.getValue()));
			}
		}
		// If StringEntity throws, mEntity stays null and doInBackground takes the params overload.
		if (body != null && body.length() > 0) {
			try {
				mEntity = new StringEntity(body);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		mListener.onTaskStart();
	}

	@Override
	protected String doInBackground(Void... params) {
		String answer = null;
		try {
			// Flags are tested as GET, POST, PUT, PATCH, so DELETE is reached only through the
			// final else.
			if (mDoGet)
				answer = ServerUtil.doGet(mUrl, mEncodingFormat);
			else if (mDoPost) {
				// Both headers and entity must be non-null; if either is missing, the map overload
				// receives mParams.
				if (mHeaders != null && mEntity != null) {
					answer = ServerUtil.doPost(mUrl, mHeaders, mEntity);
				} else {
					answer = ServerUtil.doPost(mUrl, mParams);
				}
			} else if (mDoPut) {
				if (mHeaders != null && mEntity != null) {
					answer = ServerUtil.doPut(mUrl, mHeaders, mEntity);
				} else {
					answer = ServerUtil.doPut(mUrl, mParams);
				}
			} else if (mDoPatch) {
				if (mHeaders != null && mEntity != null) {
					answer = ServerUtil.doPatch(mUrl, mHeaders, mEntity);
				} else {
					answer = ServerUtil.doPatch(mUrl, mParams);
				}
			} else {
				// The boolean outcome is passed on as the string "true" or "false".
				boolean success = ServerUtil.doDelete(mUrl);
				answer = String.valueOf(success);
			}
		} catch (APException.APConnectionException e) {
			// answer stays null here, so the listener gets only the exception.
			mException = e;
		} catch (Throwable t) {
			// Wrapping any other Throwable means handleException always receives an
			// APConnectionException.
			mException = new APException.APConnectionException(t);
		}
		return answer;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mException != null)
			mListener.handleException(mException);
		else
			mListener.onTaskComplete(result);
	}

	/**
	 * Only the matching flag is set; the other four keep their default false.
	 */
	private void setActionType(ActionType action) {
		switch (action) {
		case POST:
			mDoPost = true;
			break;
		case GET:
			mDoGet = true;
			break;
		case DELETE:
			mDoDelete = true;
			break;
		case PUT:
			mDoPut = true;
			break;
		case PATCH:
			mDoPatch = true;
			break;
		}
	}

}
