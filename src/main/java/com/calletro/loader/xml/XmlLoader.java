/*
 * Downloads one or more XML documents in a background task, keeps the list for later access, and
 * reports either the list or an error to a listener. A null result from doInBackground marks
 * failure, with the cause left in the shared exception field. Timeouts and socket errors trigger
 * up to five fresh attempts before the error reaches the listener.
 */
package com.calletro.loader.xml;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ServerUtil;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;

public class XmlLoader {

	AsyncTaskListener asyncTaskListener;
	XmlAsyncTask asyncTask;

	String[] urls;
	ArrayList<Document> docs;

	private class XmlAsyncTask extends AsyncTask< String, Void, ArrayList<Document>>
	{	      

		@Override
		protected ArrayList<Document> doInBackground(String... params) {
			try {
				// URLs are fetched one after another; the first connection failure discards any
				// documents already loaded in this run.
				ArrayList<Document> docs = new ArrayList<Document>(params.length);
				for (String url : params) {
					docs.add(ServerUtil.loadXml(url));
				}
				return docs; 
			} catch (APException.APConnectionException e) {
				exception = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Document> result) {
			if (result==null)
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
				// Stored before the listener is notified, so getDocuments and getDocument already
				// work inside the callback.
				docs = result;
				asyncTaskListener.onTaskComplete(result);
			}
		}	   
	}

	APException exception = null;
	public XmlLoader(AsyncTaskListener asyncTaskListener, String... urls) {
		this.asyncTaskListener  = asyncTaskListener;
		asyncTask = new XmlAsyncTask();
		this.urls = urls;
	}

	public void loadXmls() {
		asyncTask.execute(urls);
	}
	
	public ArrayList<Document> getDocuments() {
		return docs;
	}
	
	public Document getDocument() {
		// Expects at least one URL: after a load of zero URLs, docs is an empty list and get(0)
		// throws IndexOutOfBoundsException.
		return docs == null ? null : docs.get(0);
	}

	int retryCounter = 5;

	public void retry(Exception e) {
		if(retryCounter > 0) {
			retryCounter--;
			asyncTask = new XmlAsyncTask();
			loadXmls();
		} else {
			asyncTaskListener.handleException(exception);
		}
	}
}
