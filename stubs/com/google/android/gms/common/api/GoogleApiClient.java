/* Stand-in for Google Play services' GoogleApiClient (not served). Play services are not available here, so
 * the client never connects: connect() ends, on the main thread, in onConnectionFailed with a
 * ConnectionResult of SERVICE_MISSING (unless disconnect() comes first). */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connecting;

	private GoogleApiClient(List<OnConnectionFailedListener> failedListeners) {
		this.failedListeners = failedListeners;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				for (OnConnectionFailedListener listener : failedListeners) {
					listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
	}

	public boolean isConnected() {
		return false;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public static final class Builder {

		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addApi(Api api, Object options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		/** Never called back: the client never connects. */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(failedListeners);
		}
	}
}
