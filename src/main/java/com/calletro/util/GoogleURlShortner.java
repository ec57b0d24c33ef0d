/*
 * Shortens a long URL through Google's URL shortener web service on a background thread and passes
 * the short URL to a listener on the UI thread. shorten posts the URL as JSON that Gson builds
 * from GsonGooGl, parses the reply into GooGlResult and returns its id. doInBackground retries
 * shorten, and onPostExecute delivers the result of the last attempt.
 */
package com.calletro.util;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.model.GooGlResult;
import com.calletro.model.GsonGooGl;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

public class GoogleURlShortner extends AsyncTask<String, Void, String>
{
	public static final String URL_GOOGL_SERVICE = "https://www.googleapis.com/urlshortener/v1/url";
    private static final String TAG = "GoogleURlShortner";
    private AsyncTaskListener<String> mListener;

	public GoogleURlShortner(AsyncTaskListener<String> listener)
	{
		mListener = listener;		
	}

	/**
	 * 
	 * @param longUrl
	 * @return shortUrl
	 */
	public String shorten(String longUrl) 
	{
		String shortUrl = null;
		Gson gson = new Gson();
		String result = new String();
		GsonGooGl gsonGooGl = new GsonGooGl(longUrl);
		
		try 
		{
			URL url = new URL(URL_GOOGL_SERVICE);
			URLConnection urlConn = url.openConnection();
	        urlConn.setDoInput(true);
	        urlConn.setDoOutput(true);
	        urlConn.setUseCaches(false);
	        urlConn.setRequestProperty("Content-Type", "application/json");
	        DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
	        String content = gson.toJson(gsonGooGl);

			printout.writeBytes(content);
			printout.flush();
			printout.close();

			DataInputStream input = new DataInputStream(urlConn.getInputStream());
			Scanner sc = new Scanner(input);
			// Scanner splits on whitespace and the tokens are joined with nothing between them, so
			// all whitespace in the reply is dropped before Gson parses it.
			while (sc.hasNext())
			{
				result = result + sc.next();
			}
			sc.close();
			GooGlResult gooGlResult = gson.fromJson(result, GooGlResult.class);
			
			Log.d(TAG, "result is: " + result);

			shortUrl = gooGlResult.getId();

		} 
		catch (Exception e)
		{
			// Any failure is only logged, and shortUrl stays null.
			Log.e(TAG, String.valueOf(e.getMessage()));
			Log.e(TAG, e.getClass().getName());
			Log.e(TAG, e.toString());
		}

		return shortUrl;
	}

	@Override
	protected String doInBackground(String... params)
	{
		String result = "";
		// Makes up to three attempts, 100 ms apart. It stops at the first result that is non-empty
		// and contains no "error" substring; otherwise it returns the last attempt's value, which
		// may be null.
		for (int i = 0; i < 3; i++)
		{
			result = shorten(params[0]);
			if (StringUtil.isEmpty(result) == false && result.contains("error") == false)
			{
				break;
			}
			Log.e(TAG, "doInBackground result contains error");
			try{Thread.sleep(100);}catch(InterruptedException e){/*ignore*/}
		}
		
		return result;
	}
	

	@Override
	protected void onPostExecute(String result)
	{
		mListener.onTaskComplete(result);
	}
}
