package com.calletro.util.twitter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.util.exception.APException;

/**
 * Shows Twitter's authorization page in a WebView. When the page sends the browser to the callback
 * URL, the dialog closes and hands the callback's query (oauth_token, oauth_verifier; a denied
 * login has no verifier) to onComplete. A page that fails to load goes to onError. Back cancels
 * the dialog (its OnCancelListener).
 */
public class TwitterAuthDialog extends Dialog {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onError(APException.APTwitterException e);

		void onCancel();
	}

	String url;
	String callbackUrl;
	DialogListener listener;
	boolean done = false;

	public TwitterAuthDialog(Context context, String url, String callbackUrl, DialogListener listener) {
		super(context);
		this.url = url;
		this.callbackUrl = callbackUrl;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleCallback(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (handleCallback(url))
					view.stopLoading();
				else
					super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (done)
					return;
				done = true;
				dismiss();
				listener.onError(new APException.APTwitterException(new Exception(description + " (" + failingUrl + ")")));
			}
		});
		setContentView(webView);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.loadUrl(url);
	}

	/**
	 * True when url is the callback: the dialog is then closed and the query handed on.
	 */
	boolean handleCallback(String url) {
		if (url == null || !url.startsWith(callbackUrl))
			return false;
		if (!done) {
			done = true;
			Uri uri = Uri.parse(url);
			Bundle values = new Bundle();
			for (String name : uri.getQueryParameterNames())
				values.putString(name, uri.getQueryParameter(name));
			dismiss();
			listener.onComplete(values);
		}
		return true;
	}
}
