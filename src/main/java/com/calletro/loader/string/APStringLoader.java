/*
 * Fetches one URL as a string through ServerUtil.doGet on a background task and reports the body
 * or the error to a listener. Timeouts and socket failures are retried up to five times. The
 * shared exception field carries a failure from doInBackground to onPostExecute and is cleared
 * before each retry.
 */
package com.calletro.loader.string;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ServerUtil;

import java.net.SocketException;

import org.apache.http.conn.ConnectTimeoutException;

public class APStringLoader {

	AsyncTaskListener<String> asyncTaskListener;
	StringAsyncTask asyncTask;

	String url;

	private class StringAsyncTask extends AsyncTask< String, Void, String>
	{	      
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Reads the url field; the value passed to execute is not used.
				result = ServerUtil.doGet(url);

			} catch (APException.APConnectionException e) {
				exception = e;
			} 
			return result; 
		}

		@Override
		protected void onPostExecute(String result) {
			if (exception!=null)
			{
				// Timeouts and socket errors are retried, anything else goes to the listener
				if(exception.getRootCause() instanceof ConnectTimeoutException
						|| exception.getRootCause() instanceof SocketException) 
				{
					retry(exception);
				} else
				{
					asyncTaskListener.handleException(exception);
				}

			}
			else
			{
				// If doGet returns null without throwing, the listener receives null here.
				asyncTaskListener.onTaskComplete(result);
			}
		}	   
	}

	APException exception = null;  
	public APStringLoader(AsyncTaskListener<String> asyncTaskListener, String url) {
		this.asyncTaskListener  = asyncTaskListener;
		this.url = url;
		asyncTask = new StringAsyncTask();
	}

	public void load() {
		asyncTask.execute(url);
	}

	int retryCounter = 5;

	/**
	 * Once the counter reaches zero, the error goes to the listener.
	 */
	public void retry(Exception e) {
		if(retryCounter > 0) {
			retryCounter--;
			// Cleared so that the next run's onPostExecute does not see this old failure and retry
			// again.
			exception = null;
			asyncTask = new StringAsyncTask();
			load();
		} else {
			asyncTaskListener.handleException(e);
		}
	}
}
