/*
 * Defines the operations every player wrapper offers: listener registration, transport control,
 * position and duration queries, source setting and view access. These come on top of the
 * lifecycle callbacks inherited from ActivityLifecycleI. The interface also holds shared event
 * codes. The MEDIA_INFO values equal the android.media.MediaPlayer info codes of the same names,
 * and the PLAYER_EVENT_* and PLAYER_EXTENDED_EVENT_* values are custom codes.
 */
package com.calletro.player.wrappers;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.model.APVodItem;
import com.calletro.util.ui.APVideoViewWrapper;

public interface PlayerView extends ActivityLifecycleI {

	/**
	 * Like the other 4000x event codes below, this value is above every MEDIA_INFO value, so the
	 * two sets never overlap.
	 */
	int PLAYER_EVENT_TYPE_POSITION_UPDATE = 40000;

	public void setOnPreparedListener(APVideoViewWrapper.OnPreparedListener listener);

	void setOnErrorListener(APVideoViewWrapper.OnErrorListener listener);

	void setOnCompletionListener(APVideoViewWrapper.OnCompletionListener listener);

	void start();

	void pause();

	void stopPlayback();

	void seekTo(int position);

	boolean isPlaying();
	
	boolean isPaused();

	int getCurrentPosition();

	/**
	 * Typed as Object: MediaPlayerWrapper and NativePlayerWrapper cast it to
	 * android.widget.MediaController, and the other wrappers ignore it.
	 */
	void setMediaController(Object mediaController);

	void setVideoURI(Uri uri);

	void toggleMediaControllerState();

	boolean handleReload();

	void setLayoutParams(
			ViewGroup.LayoutParams layoutParams);

	View getPlayerView();

	int getDuration();

	void setOnInfoListener(APVideoViewWrapper.OnInfoListener l);

	void setVideo(APVodItem item);
	
	public static final int MEDIA_INFO_UNKNOWN = 1;
	public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_METADATA_UPDATE = 802;

	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

	public static final int PLAYER_EVENT_TYPE_LOADING = 40008;
	public static final int PLAYER_EVENT_TYPE_SWITCH = 40007;
	public static final int PLAYER_EVENT_TYPE_SWITCH_REQUESTED = 40006;
	
	public static final int PLAYER_EXTENDED_EVENT_BANDWIDTH_MEASURE = 40009;
	public static final int PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED = 40010;
	
	public static final int PLAYER_EVENT_TYPE_FULLSCREEN_MODE_CHANGE = 11;
	public static final int PLAYER_EVENT_TYPE_SIZE_CHANGE = 12;

}
