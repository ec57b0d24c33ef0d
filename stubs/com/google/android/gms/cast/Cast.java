/* Stand-in for Google Cast (not served). Play services are not available, so a GoogleApiClient for Cast.API
 * never connects; the Cast calls answer "not available": no receiver application is launched or stopped. */
package com.google.android.gms.cast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * Answers every Cast call at once without reaching a device: results carry SERVICE_MISSING and no
 * session, where the real library sends each request to the receiver.
 */
public final class Cast {

	public static final Api API = new Api("Cast.API");

	static final Status NOT_AVAILABLE = new Status(ConnectionResult.SERVICE_MISSING);

	private Cast() {
	}

	public static abstract class Listener {
		public void onApplicationStatusChanged() {
		}

		public void onVolumeChanged() {
		}

		public void onApplicationDisconnected(int statusCode) {
		}
	}

	public interface MessageReceivedCallback {
		void onMessageReceived(CastDevice castDevice, String namespace, String message);
	}

	public static final class CastOptions {

		private final CastDevice castDevice;
		private final Listener listener;

		private CastOptions(CastDevice castDevice, Listener listener) {
			this.castDevice = castDevice;
			this.listener = listener;
		}

		public static Builder builder(CastDevice castDevice, Listener listener) {
			return new Builder(new CastOptions(castDevice, listener));
		}

		public static final class Builder {

			private final CastOptions options;

			private Builder(CastOptions options) {
				this.options = options;
			}

			public CastOptions build() {
				return options;
			}
		}
	}

	/** The result of launchApplication: here always "not available", with no receiver application. */
	public static final class ApplicationConnectionResult {

		private ApplicationConnectionResult() {
		}

		public Status getStatus() {
			return NOT_AVAILABLE;
		}

		public ApplicationMetadata getApplicationMetadata() {
			return null;
		}

		public String getSessionId() {
			return null;
		}

		public String getApplicationStatus() {
			return null;
		}

		public boolean getWasLaunched() {
			return false;
		}
	}

	public static final class CastApi {

		private CastApi() {
		}

		public static String getApplicationStatus(GoogleApiClient client) {
			return null;
		}

		public static double getVolume(GoogleApiClient client) {
			return 0;
		}

		public static PendingResult<Status> stopApplication(GoogleApiClient client) {
			return new PendingResult<Status>(NOT_AVAILABLE);
		}

		public static PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId) {
			return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult());
		}

		public static void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
				MessageReceivedCallback callbacks) throws IOException {
			// Always throws here, whereas the real call registers the callback for the namespace
			// and throws only when that fails.
			throw new IOException("Cast is not available");
		}
	}
}
