/*
 * Fetches a list of stream URLs from a server in the background and stores them on a channel.
 * doInBackground appends the optional second parameter to the first as a query part, splits the
 * response on semicolons and sets the first entry as the channel's stream URL. onPostExecute then
 * passes the result to the listener on the UI thread, false after a connection failure and true
 * otherwise.
 */
package com.calletro.player;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.model.APChannel;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ServerUtil;

import java.util.ArrayList;

/**
 * Class parses external server response and builds array of stream urls
 */

public class StreamUrlParser extends AsyncTask<String, Void, Boolean>{
	
	private AsyncTaskListener<Boolean> listener;
	private APChannel channel;
	

	
	public StreamUrlParser(APChannel channel, AsyncTaskListener<Boolean> listener) {
		this.channel = channel;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Set to false after a connection failure, so the listener can tell success from
		// failure by the result.
		boolean result = true;
		// Expects two parameters: the request URL and an extra parameter, which may be empty.
		String tempUrl = params[0];
		String parseParam = params[1];
		
		// For example, base?a=1 with the extra parameter b=2 becomes base?a=1&b=2.
		tempUrl = tempUrl + (StringUtil.isEmpty(parseParam)? "" :  "&" + parseParam );
		
		try{
			String response = ServerUtil.doGet(tempUrl);
			String[] urls = response.split(";");
			
			if(urls.length > 0){
				channel.setStream_url(urls[0]);

				if(urls.length > 1){
					int count = 0;
        			ArrayList<String> alternativeStreams = new ArrayList<String>(urls.length);

					// Every entry after the first is trimmed and kept in order, and the first
					// entry is then appended last without trimming. For "a;b;c" the alternatives
					// are b, c, a.
					for(String url : urls){
						if(count > 0)
							alternativeStreams.add(url.trim());

						count++;
					}

					alternativeStreams.add(urls[0]);

					channel.setAlternativeStreams(alternativeStreams);
				}
			}
		}catch(APException.APConnectionException e){
			// Only connection failures are caught here, and in that case the channel keeps
			// whatever stream values it already had.
			result = false;
			Log.e(getClass().getSimpleName(), "Failed to parse strem url " + tempUrl);
			Log.e(getClass().getSimpleName(), "Failed to parse strem url " + e.getMessage());
		}
		return result;
	}

	
	
	@Override
	protected void onPostExecute(Boolean result) {
		listener.onTaskComplete(result);	
	}


}
