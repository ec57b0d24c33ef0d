/*
 * Resolves a preroll URL off the main thread and delivers the final address to a listener.
 * loadUrls runs the inner AsyncTask on the stored URLs. The task opens a GET connection to the
 * first URL and, for a text/html response, extracts the target of a script that assigns
 * window.location. Other content types give back the input URL unchanged, while an exception or a
 * page with no match gives null.
 */
package com.calletro.loader.string;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APPrerollUrlLoader 
{

	private APUrlAsyncTask asyncTask;
	private AsyncTaskListener<String> asyncTaskListener;
	
	private String[] urls;
	
	private class APUrlAsyncTask extends AsyncTask< String, Void, String>
	{	      
		 
        @Override
        protected String doInBackground(String... params) 
        {
            // Only params[0] is resolved; any further URLs passed to execute are not read.
            String originalUrl = params [0]; 
        	return obtainFinalURL(originalUrl);
        }

        @Override
        protected void onPostExecute(String result) 
        {
            // Runs on the main thread after doInBackground; the result is null when resolution
            // failed.
            asyncTaskListener.onTaskComplete(result);
        }	   
        
        private String obtainFinalURL(String origUrlString)
        {
        	String result = origUrlString;
        	
        	URL url = null;
            HttpURLConnection connection = null;
            
            try
            {
	            url = new URL(origUrlString);
	            
	            connection = (HttpURLConnection) url.openConnection();
		        connection.setRequestMethod("GET");
		        
		        // Reading a header sends the request. The comparison below is exact, so
		        // "text/html; charset=utf-8" keeps the original URL. A missing header makes equals
		        // throw, which ends in the catch and gives null.
		        String contentType = connection.getHeaderField("Content-Type");
		        
		        // An HTML response is expected to redirect via a script; extract its target URL
		        if(contentType.equals("text/html"))
		        {
		        	String htmlContent = getHTML(url, connection);
		        	Pattern p = Pattern.compile("<script.*>.*window\\.location.*=.*\"(http.*)\";");
		        	Matcher m = p.matcher(htmlContent);
		        	
		        	if(m.find())
		        	{
		        		result = m.group(1);
		        	}
		        	else
		        	{
		        		result = null;
		        	}
		        }
            }
            catch(Exception ex)
            {
            	result = null;
            	
            	Log.e(getClass().getSimpleName(), String.valueOf(ex.getMessage()));
            }
            finally
            {
            	if(connection != null)
            	{
            		connection.disconnect();
            	}
            }
            
            return result;

        }  
        
        
        private String getHTML(URL urlToRead, HttpURLConnection connection) 
        {
        	  String result = "";
              BufferedReader rd = null; 
        	  try
        	  {
		    	rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		        String line;
		        while ((line = rd.readLine()) != null) 
		        {
		        	// Lines are joined with no separator, which keeps the page on a single line
		        	// for the regex, since .* does not cross line breaks.
		        	result += line;
		        }
		        rd.close();
        	  }
        	 catch (Exception e)
            {
        		e.printStackTrace();
            }
        	 finally
            {
        		if (rd != null)
        		{
        			try
        			{
        				rd.close();
        			}
        			catch (Exception e)
        			{
        				e.printStackTrace();
        			}
        		}
            }
	    	  
	     	  return result;
        }
		       
    }
	
	public APPrerollUrlLoader(AsyncTaskListener<String> asyncTaskListener,
								String... urls)
	{
		this.asyncTaskListener  = asyncTaskListener;
		asyncTask = new APUrlAsyncTask();
		this.urls = urls;
	}
	
	public void loadUrls()
    {
    	asyncTask.execute(urls);
    }
	
	int retryCounter = 5;
    public void retry(Exception e) 
    {
		if(retryCounter > 0)
		{
			retryCounter--;
			// An AsyncTask instance can run only once, so each retry needs a new one; once the
			// counter reaches zero, retry does nothing.
			asyncTask = new APUrlAsyncTask();
			loadUrls();
		}
	}
    
}
