/*
 * Fetches a text response from the URL a subclass supplies and hands it back to that subclass.
 * doQuery asks for the URL, starts an HttpTask and routes the result to handleResponse; request
 * errors and anything thrown while handling the response both end in handleError.
 */
package com.calletro.loader;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.HttpTask;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class APJsonLoader
{
	/**
	 * Simple name of the runtime subclass, so log lines name the concrete loader rather than this
	 * base class.
	 */
	protected String TAG = getClass().getSimpleName();

	public APJsonLoader()
	{
	}

	/**
	 * @return json feed url
	 */
	protected abstract String getQueryUrl();

	protected abstract void handleResponse(String response);

	/**
	 * @param e
	 */
	protected abstract void handleError(Exception e);

	public void doQuery()
	{

		String queryUrl = getQueryUrl();
		APLogger.info(TAG, "queryUrl = " + queryUrl);
		HttpTask task = new HttpTask(queryUrl, new AsyncTaskListener<String>()
		{

			@Override
			public void onTaskStart()
			{

			}

			@Override
			public void onTaskComplete(final String result)
			{
				try
				{
					handleResponse(result);
					APLogger.info(TAG, "result is: " + result);
				} catch (Throwable t)
				{
					// Any Throwable from the subclass, not only a parse error, is wrapped as a
					// parse exception and sent down the same error path as a failed request; the
					// result is logged as a success only after handleResponse returns.
					APLogger.error(TAG, "Failed to parse " + result);
					Exception ex = new APException.APJsonParseException(t);
					handleException(ex);
				}

			}

			@Override
			public void handleException(final Exception e)
			{
				APLogger.error(TAG, "Exception is " + e.getMessage());
				APJsonLoader.this.handleError(e);
			}
		});
		task.execute();
	}
}
