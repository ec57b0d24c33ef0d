/*
 * Adapts Vitamio's VideoView to the PlayerView contract; init creates it and getPlayerView returns
 * it. Transport calls are forwarded, and the long position and duration are narrowed to int.
 * setVideoURI goes straight to the VideoView, so the base uri field and playStream stay unused.
 * Info listeners and media controllers are ignored. Two static helpers check whether the Vitamio
 * plugin is installed and, when it is missing, show an install dialog that offers a single store
 * link.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.app.CustomApplication;
import com.calletro.model.APVodItem;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.VitamioInstaller;
import io.vov.vitamio.widget.VideoView;

import java.util.Map;

public class VitamioPlayerWrapper extends PlayerViewWrapper {

	VideoView player;
	boolean isADVideo;

	public VitamioPlayerWrapper(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		player = new VideoView(context);
	}

	@Override
	public int getCurrentPosition() {
		// The int cast keeps positions exact up to 2147483647 ms, about 24.8 days; longer values
		// wrap around.
		return (int) player.getCurrentPosition();
	}

	@Override
	public boolean handleReload() {
		return false;
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}
	public boolean isPaused() {
		return false;
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void seekTo(int position) {
		player.seekTo(position);
	}

	@Override
	public void setMediaController(Object mediaController) {
		// Not implemented
	}

	@Override
	public void setOnCompletionListener(final APVideoViewWrapper.OnCompletionListener l) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				l.onCompletion(mp);
			}

		});
	}

	@Override
	public void setOnInfoListener(APVideoViewWrapper.OnInfoListener l) {
	}

	@Override
	public void setOnErrorListener(final APVideoViewWrapper.OnErrorListener l) {
		player.setOnErrorListener(new io.vov.vitamio.MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The listener's boolean is passed back to Vitamio as the handled flag.
				return l.onError(mp, what, extra);
			}
		});
	}

	@Override
	public void setOnPreparedListener(final APVideoViewWrapper.OnPreparedListener l) {
		player.setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				l.onPrepared(mp);
			}
		});

	}

	@Override
	public void setVideo(APVodItem item) {
		

	}

	@Override
	public void setVideoURI(Uri uri) {
		// Overrides the base method, so the uri is not stored and the empty playStream is never
		// reached from here.
		player.setVideoURI(uri);
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void stopPlayback() {
		player.stopPlayback();
	}

	@Override
	public void toggleMediaControllerState() {
	}

	@Override
	public View getPlayerView() {
		return player;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		player.setLayoutParams(params);
	}

	@Override
	public int getDuration() {
		return (int) player.getDuration();
	}

	@Override
	protected void playStream(Uri uri) {

	}
	
	
	/**
	 * A normal return from checkVitamioInstallation means true, and either Vitamio exception maps
	 * to false. The check uses the application context, so it needs no caller context.
	 */
	public static boolean isVitamioInstalled(){
	    boolean result = true;
        try{
            VitamioInstaller.checkVitamioInstallation(CustomApplication.getAppContext());
        } catch (VitamioInstaller.VitamioNotCompatibleException e) {
            result = false;
        } catch (VitamioInstaller.VitamioNotFoundException e) {
            result = false;
        }
        return result;
	}
	
	public static boolean handleLiveStreamPrerequisites(Context context){
	    boolean installed = true;
        // When the plugin is present, no dialog is built and the method returns true.
        if (!isVitamioInstalled()){
            installed = false;
            VitamioInstaller installer = new VitamioInstaller(context);
            installer.fillDefaultSources();
            // The default sources are rewritten so that one entry remains: the store link is read,
            // the two default entries are removed, and the link is added back under the localized
            // install button title.
            Map<String, String> sources = installer.getSources();
            String marketLink = sources.get("Android Market");
            sources.remove("Android Market");
            sources.remove("Vitamio Website");
            sources.put(context.getString(OSUtil.getStringResourceIdentifier("install_btn_title")), marketLink);
            // The title, message and close label are string resources looked up by name.
            installer.showInstallerDialog(context.getString(OSUtil.getStringResourceIdentifier("plugin_install_title")),
                    context.getString(OSUtil.getStringResourceIdentifier("vitamio_install_message")),
                    context.getString(OSUtil.getStringResourceIdentifier("close_btn")));
        }
        // false tells the caller that the plugin was missing and the install dialog has been
        // shown.
        return installed;
	}

}
