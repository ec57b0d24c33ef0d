/*
 * Copies one segment from its URL into a local file. When a key or IV is set, the bytes pass
 * through a cipher in encrypt mode, so the stored file holds the encrypted form. The caller picks
 * the output path, or else the last part of the URL path is used. An existing file at a given path
 * is left untouched.
 */
package com.calletro.hqme;

import android.util.Log;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

public class SegmentDownloader{
	public static String TAG = "SEGEMENT_DOWNLOADER";
	URL segmentUrl;
	Crypto crypto;
	AsyncTaskListener<String> listener;
	
	public SegmentDownloader(URL segmentUrl,Crypto crypto){
		this.crypto = crypto;
		this.segmentUrl = segmentUrl;
		
	}
	
	
	public void downloadSegment(String outFile) throws Throwable {
		byte[] buffer = new byte[65536];
		FileOutputStream out = null;
		// Encryption applies only when a Crypto is given and reports a key or IV; otherwise the
		// raw bytes are stored.
		boolean crpytoOn = crypto!=null && crypto.hasKeyOrIv();
		Cipher enc = null;
		if(crpytoOn){
			enc = CryptoUtil.initCipher(crypto.getKey(), crypto.getIv(), Cipher.ENCRYPT_MODE);
		}
		InputStream input = null;
		
		try {
			// The stream is opened before the existence check, so the finally block also closes it
			// on the early return.
			input = crpytoOn ? CryptoUtil.wrapInputStream(enc, segmentUrl.openStream()) : segmentUrl.openStream();
			if (outFile != null) {
				File f = new File(outFile);
				// an already downloaded segment is kept as is
				if (f.exists()) {
					return;
				}
				out = new FileOutputStream(outFile);
			}
			
			else {
				// With no outFile, a URL path such as /a/b/seg1.ts gives seg1.ts, written relative
				// to the working directory and overwritten if present.
				String path = segmentUrl.getPath();
				int pos = path.lastIndexOf('/');
				path = path.substring(++pos);
				out = new FileOutputStream(path, false);
			}
			Log.d(TAG, "Downloading segment: " + segmentUrl);
			
			
			// Encrypted data is streamed through the 64 KB buffer, while plain data is read fully
			// into memory and written once.
			if(crpytoOn){
				int read;
				Log.d(TAG,"finished creating byteArray from file");
				while ((read = input.read(buffer)) >= 0) {
					out.write(buffer, 0, read);
					out.flush();
					
				}
				
				out.close();
				Log.d(TAG, "finished closing output");
			}
			else{
				byte[] segmentBytes = IOUtils.toByteArray(input);
				out.write(segmentBytes);
				input.close();
				out.close();
				
			}
			
			
			
		} catch (Throwable t) {
			throw t;
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(out);
		} 
		
		
	}
	
	
}
