package com.calletro.player.wrappers;

import android.content.Context;

/**
 * The Akamai player. Its SDK is not part of this build, so checkAvailable always refuses and
 * StreamUtil falls back to another player. Built directly (initVideoView(AKAMAI)), it plays
 * through the platform VideoView like NativePlayerWrapper.
 */
public class AkamaiPlayerWrapper extends NativePlayerWrapper {

	public AkamaiPlayerWrapper(Context context) {
		super(context);
	}

	/**
	 * Hides PlayerViewWrapper.checkAvailable: throws, because the Akamai SDK is absent.
	 */
	public static void checkAvailable() {
		throw new UnsupportedOperationException("Akamai player is not available");
	}
}
