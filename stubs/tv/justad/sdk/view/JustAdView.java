/* Stand-in for the JustAd SDK (not served): an ad view that serves no ad. */
package tv.justad.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class JustAdView extends View {
	private JustAdViewDelegate delegate;
	private String adUrl;
	private String targetingParams;

	public JustAdView(Context context) {
		super(context);
	}

	public void setDelegate(JustAdViewDelegate delegate) {
		this.delegate = delegate;
	}

	public void selectAd(String url, String targetingParams) {
		this.adUrl = url;
		this.targetingParams = targetingParams;
	}

	/** No ad is served: later, on the main thread, the delegate hears AdError. */
	public void startAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (delegate != null) delegate.AdError(this, "No ad to show for " + adUrl);
		});
	}

	public void pauseAd() {
	}

	public void resumeAd() {
	}
}
