/*
 * Runs a Google Cast session from route selection to remote playback, reporting each stage to an
 * `APCastMangerEventI` listener and showing the state on a cast icon. Clicking the icon container
 * opens a chooser dialog, or a controller dialog while a device is connected. Device selection
 * builds and connects a `GoogleApiClient`. `onConnected` creates the `RemoteMediaPlayer` channel
 * and launches the receiver app. A successful launch loads the item the listener supplies, at the
 * start position it returned when the connection began. `closeAllConnection` tears everything down
 * and nulls the client, device and player, which the playback controls check before acting.
 */
package com.calletro.google.cast;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calletro.google.cast.dialog.APMediaRouteChooserDialog;
import com.calletro.google.cast.dialog.APMediaRouteControllerDialog;
import com.calletro.google.cast.listener.APCastMangerEventI;
import com.calletro.google.cast.listener.CastManegerI;
import com.calletro.google.cast.util.MediaRouteDiscoverUtil;
import com.calletro.model.APVodItem;
import com.calletro.util.OSUtil;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public class APCastManger implements CastManegerI,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "CastManager";
	/**
	 * Receiver application id, used both for route discovery and for `launchApplication`.
	 */
	protected String castAppID;

	protected Context mContext;
	protected CastDevice mCastDevice;
	/**
	 * Set when the connection is suspended. A later `onConnected` then returns early, so the media
	 * channel and receiver app are not set up a second time.
	 */
	protected boolean mConnectionSuspened;
	/**
	 * Created lazily in `updateMediaChannel` and null whenever no session is active. Play, pause,
	 * seek and position queries all check it.
	 */
	protected RemoteMediaPlayer mRemoteMediaPlayer;

	/**
	 * A new client is built for each device selection. It is nulled on connection failure and on
	 * teardown, and several callbacks test it for null before acting.
	 */
	protected GoogleApiClient mApiClient;

	protected APCastMangerEventI mCastListener;

	protected MediaRouteDiscoverUtil mRouteDiscover;
	protected View mCastImgContainer;
	protected ImageView mCastIcon;

	/**
	 * Value returned by `onCastConnectionStarted` and passed to `load` as the start position.
	 */
	protected int mVideoStartSecond = 0;

	public APCastManger(Context context, APCastMangerEventI castListener,
			String castAppID, View castImgContainer, ImageView routeImage) {
		mCastImgContainer = castImgContainer;
		mCastIcon = routeImage;
		this.castAppID = castAppID;
		this.mCastListener = castListener;
		mContext = context;
		// Requires a non-null container. The icon click handler is attached here for the object's
		// whole lifetime.
		mCastImgContainer.setOnClickListener(castIconClickListener);
		// Passing `this` makes discovery report selection and unselection back to
		// `onDeviceSelected` and `onDeviceUnselected`.
		mRouteDiscover = MediaRouteDiscoverUtil.getInstance(castAppID, this);
	}

	@Override
	public void changeChromeCastIconVisiblity(boolean toDisplay) {
		mCastImgContainer.setVisibility(toDisplay ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDeviceSelected(CastDevice device) {
		// Shows the connecting animation until `onConnected` or a failure replaces the icon.
		mCastIcon
				.setImageDrawable(mContext
						.getResources()
						.getDrawable(
								OSUtil.getDrawableResourceIdentifier("cast_route_connecting_anim")));
		Log.d(TAG,
				new StringBuilder().append("Cast Device selected - ")
						.append(device.getFriendlyName()).toString());
		setDeviceConnection(device);
	}

	@Override
	public void onDeviceUnselected(CastDevice device) {
		// Unselecting a device is reported to the listener as a disconnect, not as a finished
		// video.
		closeAllConnection(false);
	}


	@Override
	public CastDevice getConnectedDevice() {
		return mCastDevice;
	}

	/**
	 * Resets the suspension flag and builds a client with this object as its connection callbacks.
	 * `connect` is asynchronous, so the listener is notified and the start position is captured
	 * before `onConnected` runs.
	 */
	public void setDeviceConnection(CastDevice device) {
		mCastDevice = device;
		mConnectionSuspened = false;
		Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
				.builder(mCastDevice, mCastClientListener);

		mApiClient = new GoogleApiClient.Builder(mContext.getApplicationContext())
				.addApi(Cast.API, apiOptionsBuilder.build())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		mApiClient.connect();

		mVideoStartSecond = mCastListener.onCastConnectionStarted(mCastDevice
				.getFriendlyName());
	}

	/**
	 * Status and volume changes are only logged. An application disconnect tears the session down
	 * only while a client still exists, so an already closed session is not closed again.
	 */
	Cast.Listener mCastClientListener = new Cast.Listener() {

		@Override
		public void onApplicationStatusChanged() {
			if (mApiClient != null) {
				Log.d(TAG,
						new StringBuilder()
								.append("cast.Listener - onApplicationStatusChanged: ")
								.append(Cast.CastApi
										.getApplicationStatus(mApiClient))
								.toString());
			}
		}

		@Override
		public void onVolumeChanged() {
			if (mApiClient != null) {
				Log.d(TAG,
						new StringBuilder()
								.append("cast.Listener - onVolumeChanged: ")
								.append(Cast.CastApi.getVolume(mApiClient))
								.toString());
			}
		}

		@Override
		public void onApplicationDisconnected(int errorCode) {
			if (mApiClient != null) {
				closeAllConnection(false);
			}
		}
	};

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Reports the error, resets the icon and drops the client, so a later teardown skips the
		// disconnect step.
		mCastListener.onReceiverApplicationConnectionError();
		mCastIcon
		.setImageResource(OSUtil
				.getDrawableResourceIdentifier("cast_route_off_selector"));
		mApiClient = null;
	}

	/**
	 * Picks the listener callback from the flag before any state is cleared. The app is stopped
	 * only when the client is connected, but a present client is always disconnected.
	 */
	public void closeAllConnection(boolean isVideoFinished) {

		if (!isVideoFinished) {
			mCastListener.onRemotePlayerDisconnected();
		} else {
			mCastListener.onRemotePlayerVideoFinished();
		}

		if (mApiClient != null) {
			if (mApiClient.isConnected()) {
				Cast.CastApi.stopApplication(mApiClient);
			}
			mApiClient.disconnect();
		}

		mCastIcon
		.setImageResource(OSUtil
				.getDrawableResourceIdentifier("cast_route_off_selector"));

		mApiClient = null;
		mCastDevice = null;
		mRemoteMediaPlayer = null;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mCastIcon
				.setImageResource(OSUtil
						.getResourceId("cast_route_connected_selector"));
		mCastIcon
				.setImageDrawable(mContext
						.getResources()
						.getDrawable(
								OSUtil.getDrawableResourceIdentifier("cast_route_connected_selector")));

		if (mConnectionSuspened) {
			return;
		}
		// The media channel must exist before the receiver app is launched, because a successful
		// launch calls `loadMedia`, which uses `mRemoteMediaPlayer`.
		updateMediaChannel();
		lanuchReciverApp();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		mConnectionSuspened = true;
	}

	/**
	 * Builds the media description from the item's stream URL and title, with a fixed content type
	 * and buffered stream type, and starts playback automatically. The load result reaches the
	 * listener through `onVideoLoaded`; exceptions thrown by `load` are only logged.
	 */
	private void loadMedia(APVodItem vod) {

		MediaMetadata mediaMetadata = new MediaMetadata();

		mediaMetadata.putString(MediaMetadata.KEY_TITLE, vod.getTitle());

		String path = vod.getStream_url();
		MediaInfo mediaInfo = new MediaInfo.Builder(path)
				.setContentType("video/x-mp4")
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setMetadata(mediaMetadata).build();
		try {
			mRemoteMediaPlayer
					.load(mApiClient, mediaInfo, true, mVideoStartSecond)
					.setResultCallback(
							new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
								@Override
								public void onResult(
										RemoteMediaPlayer.MediaChannelResult result) {
									if (result.getStatus().isSuccess()) {
										Log.d(TAG,
												"Media loaded successfully");
										mCastListener.onVideoLoaded(true);
									} else {
										Log.d(TAG,
												"Media not loaded successfully");
										mCastListener.onVideoLoaded(false);
									}
								}
							});
		} catch (IllegalStateException e) {
			Log.e(TAG, "Problem occurred with media during loading", e);
		} catch (Exception e) {
			Log.e(TAG, "Problem opening media during loading", e);
		}
	}

	/**
	 * A successful launch hands the session details to `onReceiverApplicationConnected`, and any
	 * failure status goes to `onReceiverApplicationConnectionFailed`.
	 */
	private void lanuchReciverApp() {
		Cast.CastApi
				.launchApplication(mApiClient, castAppID)
				.setResultCallback(
						new ResultCallback<Cast.ApplicationConnectionResult>() {
							@Override
							public void onResult(
									Cast.ApplicationConnectionResult result) {
								Status status = result.getStatus();
								if (status.isSuccess()) {
									ApplicationMetadata applicationMetadata = result
											.getApplicationMetadata();
									String sessionId = result.getSessionId();
									String applicationStatus = result
											.getApplicationStatus();
									boolean wasLaunched = result.getWasLaunched();

									onReceiverApplicationConnected(
											applicationMetadata,
											applicationStatus, sessionId,
											wasLaunched);
								} else {
									onReceiverApplicationConnectionFailed(status
											.getStatusCode());
								}
							}
						});
	}

	protected void onReceiverApplicationConnected(
			ApplicationMetadata applicationMetadata, String applicationStatus,
			String sessionId, boolean wasLaunched) {
		Log.d(TAG,
				new StringBuilder()
						.append("onReceiverApplicationConnected() reached with sessionId: ")
						.append(sessionId)
						.append(", and applicationStatus: ")
						.append(applicationStatus).toString());
		// The listener decides which item is cast once the receiver app is running.
		APVodItem vod = mCastListener.onReceiverApplicationConnected();
		loadMedia(vod);
	}

	protected void onReceiverApplicationConnectionFailed(int statusCode) {
		Log.e(TAG,
				new StringBuilder()
						.append("onReceiverApplicationConnectionFailed() reached with errorCode: ")
						.append(statusCode).toString());
		// A failed launch is torn down and reported as a disconnect.
		closeAllConnection(false);
	}

	private void updateMediaChannel() {
		Log.d(TAG, "updateMediaChannel");

		// Runs once per session, because `closeAllConnection` nulls the player and a reconnect
		// after suspension returns before reaching here.
		if (mRemoteMediaPlayer == null) {
			mRemoteMediaPlayer = new RemoteMediaPlayer();
			mRemoteMediaPlayer
					.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
						@Override
						public void onStatusUpdated() {
							Log.d(TAG,
									"RemoteMediaPlayer::onStatusUpdated() is reached");
							onRemoteMediaPlayerStatusUpdated();
						}
					});

			mRemoteMediaPlayer
					.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
						@Override
						public void onMetadataUpdated() {
							Log.d(TAG,
									"RemoteMediaPlayer::onMetadataUpdated() is reached");
							onRemoteMediaPlayerMetadataUpdated();
						}
					});

			// A failed status request is only logged. The session stays up.
			mRemoteMediaPlayer
					.requestStatus(mApiClient)
					.setResultCallback(
							new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
								@Override
								public void onResult(
										RemoteMediaPlayer.MediaChannelResult result) {
									if (!result.getStatus().isSuccess()) {
										Log.e(TAG,
												new StringBuilder()
														.append("Failed to request status. status code - ")
														.append(result
																.getStatus()
																.getStatusCode())
														.toString());
									}
								}
							});

			try {
				Log.d(TAG, "Register to reciver callbacks - media namespace");
				// Registers the player for its own namespace, so receiver messages reach it and
				// trigger the status and metadata listeners set above.
				Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
						mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
			} catch (IOException e) {
				Log.e(TAG, "Exception while creating media channel", e);
			}
		}
	}

	/**
	 * Empty hook that subclasses can override to react to metadata changes.
	 */
	protected void onRemoteMediaPlayerMetadataUpdated() {

	}

	private void onRemoteMediaPlayerStatusUpdated() {
		if (mApiClient != null && mRemoteMediaPlayer != null
				&& mRemoteMediaPlayer.getMediaStatus() != null) {
			MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
			Log.d(TAG,
					new StringBuilder()
							.append("onRemoteMediaPlayerStatusUpdated - Remote media status = ")
							.append(mediaStatus.getPlayerState()).toString());
			// IDLE closes the session as finished, PLAYING and BUFFERING are forwarded to the
			// listener, and every other state is ignored.
			switch (mediaStatus.getPlayerState()) {
			case MediaStatus.PLAYER_STATE_IDLE: {
				remotePlayerFinished();
				break;
			}
			case MediaStatus.PLAYER_STATE_PLAYING: {
				remotePlayerPlaying();
				break;
			}
			case MediaStatus.PLAYER_STATE_BUFFERING: {
				remotePlayerBuffering();
				break;
			}
			default: {

			}
			}
		} else {
			Log.d(TAG,
					"mApiClient or mRemoteMediaPlayer is null, so will not proceed");
		}
	}

	private void remotePlayerFinished() {
		closeAllConnection(true);
	}

	private void remotePlayerPlaying() {
		mCastListener.onRemotePlayerPlaying();
	}

	private void remotePlayerBuffering() {
		mCastListener.onRemotePlayerBuffering();
	}

	public void addCallBack() {
		mRouteDiscover.startDiscover();
	}

	public void removeCallBack() {
		mRouteDiscover.stopDiscover();
	}

	/**
	 * Chooses the dialog from `getConnectedDevice`. The chooser is limited to routes matching the
	 * discovery selector.
	 */
	View.OnClickListener castIconClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (getConnectedDevice() != null) {
				APMediaRouteControllerDialog mediaRouteControllerDialog = new APMediaRouteControllerDialog(
						mContext);
				mediaRouteControllerDialog.show();
			} else {

				APMediaRouteChooserDialog MediaRouteChooserDialog = new APMediaRouteChooserDialog(
						mContext);
				MediaRouteChooserDialog.setRouteSelector(mRouteDiscover
						.getMediaRouteSelector());
				MediaRouteChooserDialog.show();
			}
		}
	};

	/**
	 * The progress value is passed straight to `seek`. With no active player the call does
	 * nothing.
	 */
	public void updateRoutePlayerPosition(int progress) {
		if (mRemoteMediaPlayer != null) {
			mRemoteMediaPlayer.seek(mApiClient, progress);
		}
	}

	public void onPauseVideo() {
		if (mRemoteMediaPlayer != null) {
			mRemoteMediaPlayer.pause(mApiClient);
		}
	}

	public void onPlayVideo() {
		if (mRemoteMediaPlayer != null) {
			mRemoteMediaPlayer.play(mApiClient);
		}
	}

	/**
	 * True only while a status has arrived and its state is PLAYING. Paused, idle, buffering, or
	 * no session all give false.
	 */
	public boolean isRemoteDevicePlaying() {
		// media status stays null until the first status update arrives
		if (mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus() != null) {
			if (mRemoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 when no player is active, and otherwise the player's approximate stream position.
	 */
	public long getRemoteCurrentPosition() {
		long currentPosition = 0;

		if (mRemoteMediaPlayer != null) {
			currentPosition = mRemoteMediaPlayer
					.getApproximateStreamPosition();
		}

		return currentPosition;
	}
}
