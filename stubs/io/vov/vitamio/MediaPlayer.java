/* Stand-in for the Vitamio player SDK (not served): only the listener types of its MediaPlayer. The engine
 * is not available here (see VitamioInstaller), so no player is ever made. */
package io.vov.vitamio;

public class MediaPlayer {

	public static final int MEDIA_ERROR_UNKNOWN = 1;

	private MediaPlayer() {
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
