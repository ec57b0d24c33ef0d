/* Stand-in for Google Cast (not served): the media player of a receiver. No device is ever connected here,
 * so no status or metadata arrives (getMediaStatus() stays null) and every request answers "not available". */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

	public interface OnStatusUpdatedListener {
		void onStatusUpdated();
	}

	public interface OnMetadataUpdatedListener {
		void onMetadataUpdated();
	}

	public static final class MediaChannelResult {

		private MediaChannelResult() {
		}

		public Status getStatus() {
			return Cast.NOT_AVAILABLE;
		}
	}

	private static PendingResult<MediaChannelResult> notAvailable() {
		return new PendingResult<MediaChannelResult>(new MediaChannelResult());
	}

	/** No status update ever comes, so the listener is never called. */
	public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
	}

	/** No metadata update ever comes, so the listener is never called. */
	public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
	}

	public String getNamespace() {
		return "urn:x-cast:com.google.cast.media";
	}

	@Override
	public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
	}

	public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
		return notAvailable();
	}

	public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay, long playPosition) {
		return notAvailable();
	}

	public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
		return notAvailable();
	}

	public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
		return notAvailable();
	}

	public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
		return notAvailable();
	}

	public MediaStatus getMediaStatus() {
		return null;
	}

	public long getApproximateStreamPosition() {
		return 0;
	}
}
