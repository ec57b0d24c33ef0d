/*
 * Starts an offline download of a video stream and reports back through one Boolean listener.
 * download chooses by URL type: StreamUtil first resolves an HLS playlist into quality links, and
 * its callback starts an HLSDownloader on the first link, while an MP4 URL goes straight to an
 * MP4Downloader. Both tasks report through DownloadListener, which turns any completion into true
 * on the outer listener and forwards errors unchanged. A Crypto is created only when encryption is
 * requested; otherwise null is passed to the tasks.
 */
package com.calletro.hqme;

import android.content.Context;
import android.util.Log;
import android.widget.VideoView;

import com.calletro.model.APVodItem;
import com.calletro.stream.StreamUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoDownloader {

	public static String TAG = "HQME";
	public VideoView videoView;
	String streamUrl;
	String path;
	Context context;
	APVodItem vodItem;
	AsyncTaskListener<Boolean> listener;
	Crypto crypto;

	private static String EXT_X_KEY = "#EXT-X-KEY";
	private final static String BANDWIDTH = "BANDWIDTH";

	public VideoDownloader(Context context, String streamUrl, String path, boolean encrypted, VideoView vodView,
			final AsyncTaskListener<Boolean> listener) throws Throwable
	{
		this.context = context;
		this.videoView = vodView;
		this.streamUrl = streamUrl;
		this.listener = listener;
		this.path = path;

		if (encrypted) {
			crypto = new Crypto(context);
		}

	}


	public VideoDownloader(Context context, APVodItem vodItem,  boolean encrypted, VideoView vodView,
			final AsyncTaskListener<Boolean> listener) throws Throwable
	{
		this.context = context;
		this.videoView = vodView;
		this.streamUrl = vodItem.getStream_url();
		// The item's id serves as the local target path.
		this.path = vodItem.getId();
		this.listener = listener;
		if(encrypted){
			crypto = new Crypto(context);
		}
		
	}

	public void download() throws Throwable {
		if(StringUtil.isM3u8Url(streamUrl)){
			StreamUtil.getLiveStreamUrl(streamUrl, new MediumStreamParserListener(streamUrl));
		}
		else if(StringUtil.isMp4Url(streamUrl)){
			executeMP4Download(streamUrl);
		}
		else{
			// Unsupported URLs are reported to the listener as an APException rather than thrown.
			listener.handleException(new APException( new Exception("unsupported stream format!!")));
			Log.e(TAG,"unsupported stream format!!");
		}

	}


	public void handleDownloadFinished(){
		listener.onTaskComplete(true);
	}

	private void executeMP4Download(String url){
		MP4Downloader downloadTask = new MP4Downloader(context,url,crypto,new DownloadListener());
		downloadTask.execute(path);
		
	}
	private void executeHLSDownload(String quality){
		HLSDownloader downloadTask = new HLSDownloader(context,crypto,new DownloadListener());
		// The task gets the chosen quality link first, then the local path.
		downloadTask.execute(quality,path);
	}
	
	public class MediumStreamParserListener extends StreamUtil.StreamParserListener {

		public MediumStreamParserListener(String m3u8Url) {
			super(m3u8Url);
		}

		@Override
		public void handleException(Exception e) {
			VideoDownloader.this.listener.handleException(e);
		}

		// downloads the first quality listed in the playlist
		@Override
		public void onUrlParsed(LinkedHashMap<String, String> qualityLinksMap) {
			// A LinkedHashMap keeps insertion order, so this is the first entry the parser added;
			// the key, not the value, is passed on, and an empty map makes next() throw
			// NoSuchElementException.
			String urlToDownload = qualityLinksMap.entrySet().iterator().next().getKey();
			executeHLSDownload(urlToDownload);
		}
	}

	public class DownloadListener implements AsyncTaskListener<String>{

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onTaskComplete(String result) {
			// The result string is ignored; any completion counts as success.
			handleDownloadFinished();
		}

		@Override
		public void handleException(Exception e) {
			listener.handleException(e);
		}
	}

}
