/*
 * Background task that downloads one MP4 from the URL given at construction to HQME/<first
 * argument> under the app's external files directory. When a Crypto with both key and IV is
 * supplied, the whole body is read into memory and written as a single AES-encrypted block;
 * otherwise bytes are copied straight through in 512-byte chunks. Errors become an
 * APConnectionException reported to the listener in onPostExecute.
 */
package com.calletro.hqme;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

public class MP4Downloader extends AsyncTask<String, Void, String> {
	public static String TAG = "MP4Downloader";
	
	public String url;

    Context context;
    Crypto crypto;
    AsyncTaskListener<String> listener;
	Exception e = null;

    public MP4Downloader(Context context, String url, Crypto crypto, AsyncTaskListener<String> listener) {
        this.url = url;
        this.crypto = crypto;
        this.listener = listener;
        this.context = context;
    }
    
	@Override
	protected String doInBackground(String... str) {
		try {
	       	String dir = context.getExternalFilesDir(null).getPath() + File.separator + "HQME" + File.separator + str[0];
	   		download(dir);
		} catch (Throwable t) {
			e = new APException.APConnectionException(t);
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

	public void download(String outfile) throws Throwable {
		Cipher cipher = null;
		if(crypto != null) {
			// The cipher key comes from the key string only; initCipher returns null if either key
			// or IV is null, which matches the plain-copy branch below.
			cipher = CryptoUtil.initCipher(crypto.getKey(), crypto.getIv(), Cipher.ENCRYPT_MODE);
		}
        URL url = new URL(this.url);
        InputStream is = null;
        FileOutputStream out = null;
        byte buffer[] = new byte[512];
       
        try {
        	// read as served: the file is encrypted once, below
        	is = url.openStream();
        	
            
            if(outfile != null) {
                File file = new File(outfile);
                // Creates the HQME subfolder if needed, and the false flag truncates any existing
                // file.
                file.getParentFile().mkdirs();
            	out = new FileOutputStream(outfile, false);
            } else {
            	// With no target path, the file is named after the URL's last path segment and is
            	// resolved against the process's working directory.
            	String path = url.getPath();

            	int pos = path.lastIndexOf('/');
                out = new FileOutputStream(path.substring(++pos), false);
            }
            
	        Log.d(TAG, "Downloading mp4: " + url);
	        	            
	        if(crypto == null || !crypto.hasKeyOrIv()) {
	        	// writing directly to file - not encrypted
		        int numRead = 0;
		        while (true) {
		            if ((numRead = is.read(buffer)) < 0) {
		                break;
		            }
		            out.write(buffer, 0, numRead);
		        }
		        is.close();
		        out.close();
	        } else {
				// The entire file is buffered, so memory use grows with the size of the video.
				byte[] fileToEncodeInBytes = IOUtils.toByteArray(is);
	 	    	
				Log.d(TAG, "finished creating byteArray from file");
				byte finishedEncryptedArray[] = CryptoUtil.encryptFile(cipher, fileToEncodeInBytes);
				
				out.write(finishedEncryptedArray); 

				is.close();
				out.close();
				
				Log.d(TAG, "finished closing output");
	        }

		} catch (Throwable t) {
			throw t;
		} finally {
			// Closing again after the normal closes does no harm, and it releases the streams when
			// an exception is thrown.
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(out);
		}
    }

    private String getBaseUrl(URL url) {

        String urlS = url.toString();
        int index = urlS.lastIndexOf('/') + 1;
        return urlS.substring(0, index);
    }
}
