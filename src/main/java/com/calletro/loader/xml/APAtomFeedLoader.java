package com.calletro.loader.xml;

import android.os.AsyncTask;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;

import java.net.SocketException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Downloads an Atom feed through HttpTask and passes the listener the feed as parsed by the
 * configured atom parser.
 */
public class APAtomFeedLoader
{

	AsyncTaskListener asyncTaskListener;
	HttpTask task;

	String url;
	
	private class InnerListener implements AsyncTaskListener<String>
	{
		@Override
		public void onTaskStart() {

		}
	
		@Override
		public void onTaskComplete(String xml) {
			asyncTaskListener.onTaskComplete(APDynamicConfiguration.getInstance().getAtomParser().parseFeed(xml));
		}
		
		@Override
		public void handleException(Exception e) {
			// Timeouts and socket errors are retried while retries remain, anything else goes to the listener
			if((e.getCause() instanceof ConnectTimeoutException
					|| e.getCause() instanceof SocketException) && retryCounter > 0) 
			{
				retry();
			} else
			{
				asyncTaskListener.handleException(e);
			}
		}
		
	}
	
	public APAtomFeedLoader(AsyncTaskListener asyncTaskListener, String url) {
		this.asyncTaskListener  = asyncTaskListener;
		task = new HttpTask(url, new InnerListener());
		this.url = url;
	}

	public void loadBean()
	{
		// Runs on the shared thread pool, so this load can overlap with other running tasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	int retryCounter = 5;
	
	/**
	 * Up to 5 relaunches, each with a fresh HttpTask and listener. After that, failures are
	 * passed to the listener.
	 */
	public void retry() {
		if(retryCounter > 0)
		{
			retryCounter--;
			task = new HttpTask(url, new InnerListener());
			loadBean();
		}
	}
}
