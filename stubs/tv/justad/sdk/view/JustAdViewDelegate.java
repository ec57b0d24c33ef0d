/* Stand-in for the JustAd SDK (not served): the ad view's callbacks, all empty until overridden. */
package tv.justad.sdk.view;

public class JustAdViewDelegate {
	public void AdStarted(JustAdView view) {
	}

	public void AdStopped(JustAdView view) {
	}

	public void AdError(JustAdView view, String message) {
	}
}
