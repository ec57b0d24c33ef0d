/* Stand-in for Google Cast (not served): the state of a receiver's player. None arrives here (no device). */
package com.google.android.gms.cast;

public final class MediaStatus {

	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_BUFFERING = 4;

	private final int playerState;

	MediaStatus(int playerState) {
		this.playerState = playerState;
	}

	public int getPlayerState() {
		return playerState;
	}
}
