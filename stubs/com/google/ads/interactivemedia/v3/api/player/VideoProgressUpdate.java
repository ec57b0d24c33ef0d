/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api.player;

/** A player position and duration in milliseconds. */
public final class VideoProgressUpdate {
	public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

	private final long currentTimeMs;
	private final long durationMs;

	public VideoProgressUpdate(long currentTimeMs, long durationMs) {
		this.currentTimeMs = currentTimeMs;
		this.durationMs = durationMs;
	}

	@Override
	public String toString() {
		return "VideoProgressUpdate[" + currentTimeMs + "/" + durationMs + " ms]";
	}
}
