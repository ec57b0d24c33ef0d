/*
 * Background task that fetches an HLS playlist from the URL in the first argument and saves it as
 * vod.m3u8 under HQME/<second argument>/ in the app's external files directory. It then downloads
 * each segment the playlist lists into that same folder. Any failure is wrapped as an
 * APConnectionException and stored, and onPostExecute reports either completion with a null result
 * or that exception to the listener.
 */
package com.calletro.hqme;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HLSDownloader extends AsyncTask<String, Void, String> {
	public static String TAG = "HLSDownloader";
	
	private static String EXT_X_KEY = "#EXT-X-KEY";
	private static final String BANDWIDTH = "BANDWIDTH";
	public URL url;

    /**
     * Raw playlist lines in order, filled by doInBackground and read by addPlaylistToDir and
     * download, so the fetch must finish before either runs.
     */
    private List<String> playlist;
    
    int tsNum = 0;
    int segmentDownloadedNum = 0;
    Context context;
    Crypto crypto;
    AsyncTaskListener<String> listener;
	Exception e = null;

    public HLSDownloader(Context context, Crypto crypto, AsyncTaskListener<String> listener) {
        playlist = new ArrayList<String>();
        this.crypto = crypto;
        this.listener = listener;
        this.context = context;
    }
    
	@Override
	protected String doInBackground(String... str) {
		try {
			// Kept for getBaseUrl, which resolves relative segment paths against the playlist's
			// location.
			url = new URL(str[0]);
	        BufferedReader in = new BufferedReader(new InputStreamReader(new URL(str[0]).openStream()));
	        String line;
	        int i = 0;
	
	        try {
	        while ((line = in.readLine()) != null) {
	            playlist.add(line);
	            if(line.contains("ts")) {
	            	tsNum++;
	            }
	            i++;
	        }
	        } finally {
	        	in.close();
	        }
	        	        
	       	Log.d(TAG, "external storage state is " + Environment.getExternalStorageState());	
	       	
	       	// getExternalFilesDir(null) can return null when external storage is unavailable; the
	       	// resulting exception lands in the catch below.
	       	String dir = context.getExternalFilesDir(null).getPath() + File.separator + "HQME" + File.separator + str[1] + File.separator;
	       	addPlaylistToDir(dir);
	       	Log.d(TAG, "downloading to directory " + dir);
	   		download(dir, null);
		} catch (Throwable t) {
			if(t != null) {
				e = new APException.APConnectionException(t);
			}
		}
		return null;
	}
	
	protected void onPostExecute(String result) {
		if(e == null) {
			listener.onTaskComplete(result);
		} else {
			listener.handleException(e);
		}
	}
	
    private void addPlaylistToDir(String directoryName) throws Throwable {    
        File dir = new File(directoryName);
        // if the directory does not exist create it
        if (!dir.exists() && !dir.isDirectory()) {
        	dir.mkdirs();
        }
        	
        File file = new File(directoryName, "vod.m3u8");
        FileOutputStream out = new FileOutputStream(file);
        OutputStreamWriter outWriter = new OutputStreamWriter(out);
        
        for (String line : playlist) {
        	if(line.contains("ts") && crypto != null) {
        		crypto.hasKeyOrIv();
        	}
                	
            outWriter.append(line + "\n");
        }
        
        outWriter.close();
        out.close();
        Log.d(TAG, "playlist file created");
    }

	public void download(String directoryName, String localUri) throws Throwable {
        URL segmentUrl = null;

    	// Only non-empty lines that do not start with # are treated as segment URIs; tags and
    	// comments are skipped.
    	for(String line : playlist) { 
    		// trim any white space around the line
    		line = line.trim();

    		if (line.length() > 0 && !line.startsWith("#")) {
    			if (!line.startsWith("http")) {
    				String uri = getBaseUrl(url) + line;
    				segmentUrl = new URL(uri);
    			} else {
    				segmentUrl = new URL(line);
                }
            	// A failed segment is rethrown, which stops the loop and leaves the earlier
            	// segments on disk.
            	try {
                    SegmentDownloader sd = new SegmentDownloader(segmentUrl, crypto);
                    // Each segment is saved under the last path part of its URL, so two segments
                    // with the same file name overwrite each other.
                    sd.downloadSegment(directoryName + segmentUrl.toString().substring(segmentUrl.toString().lastIndexOf("/") +1));
	            } catch (Throwable t) {
	            	throw t;
	            }
            }
        }
    }

    private String getBaseUrl(URL url) {

        String urlS = url.toString();
        // Keeps everything up to and including the last slash.
        int index = urlS.lastIndexOf('/') + 1;
        return urlS.substring(0, index);
    }

}
