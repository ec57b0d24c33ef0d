/*
 * Downloads one URL to a local file on a background thread, then notifies a listener on the UI
 * thread. The constructor fixes the URL, the entry id and an optional target path. doInBackground
 * picks the output path and calls download, which streams the response body to disk. The listener
 * is always handed null, because doInBackground returns null whether or not the download worked.
 */
package com.calletro.util;

import android.content.Context;
import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class FileDownloader extends AsyncTask<String, Void, String>
{
	String url;
	String entryId;
	String filePath;
	Context context;
	AsyncTaskListener<String> listener;
	
    public FileDownloader(Context context, String url, String entryId, AsyncTaskListener<String> listener)
    {
    	this(context, url, entryId, null, listener);
    }

    public FileDownloader(Context context, String url, String entryId, String filePath, AsyncTaskListener<String> listener)
    {
    	this.context = context;
    	this.listener = listener;
        this.url = url;
        this.entryId = entryId;
        this.filePath = filePath;
    }

    @Override
    protected String doInBackground(String... sUrl) 
    {
        try {
        	// An explicit filePath wins; otherwise the file is named after entryId in the app's
        	// external cache directory. Either way download appends .jpg, so entryId "42" becomes
        	// <cache>/42.jpg.
        	String outfile = this.filePath != null ? this.filePath : (context.getExternalCacheDir().getPath() + File.separator + this.entryId);
        	this.download(outfile, this.url);
        } 
        catch (Throwable t) {
			t.printStackTrace();
		} 
        return null;
    }

    @Override
    protected void onPostExecute(String result) 
    {
    	listener.onTaskComplete(result);
    }

    private void download(String pFilePathWithoutExt, String pURL) throws Throwable
    {
        URL u = new URL(pURL);
        byte[] buf = new byte[1024];
        int bytesread = 0;
        InputStream in = null;
        FileOutputStream out = null;
        try 
        {

        	in = u.openStream();
        	File outputFile = new File(pFilePathWithoutExt + ".jpg");
        	out = new FileOutputStream(outputFile);
            while ((bytesread = in.read(buf)) >= 0) 
            {
             	out.write(buf, 0, bytesread);
            }
            in.close();
            out.close();

        }
        catch (Throwable t)
        {
        	throw t;
        }
        finally
        {
        	try {
        		if (out != null) out.close();
        	} finally {
        		if (in != null) in.close();
        	}
        }
     }
}
