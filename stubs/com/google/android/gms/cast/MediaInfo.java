/* Stand-in for Google Cast (not served): a media item to load on a receiver. */
package com.google.android.gms.cast;

/**
 * Builds a media item with no checks, whereas the real build() rejects an empty content id or
 * content type, or an invalid stream type.
 */
public final class MediaInfo {

	public static final int STREAM_TYPE_BUFFERED = 1;

	private String contentId;
	private String contentType;
	private int streamType;
	private MediaMetadata metadata;

	private MediaInfo() {
	}

	public static class Builder {

		private final MediaInfo info = new MediaInfo();

		public Builder(String contentId) {
			info.contentId = contentId;
		}

		public Builder setContentType(String contentType) {
			info.contentType = contentType;
			return this;
		}

		public Builder setStreamType(int streamType) {
			info.streamType = streamType;
			return this;
		}

		public Builder setMetadata(MediaMetadata metadata) {
			info.metadata = metadata;
			return this;
		}

		public MediaInfo build() {
			return info;
		}
	}
}
