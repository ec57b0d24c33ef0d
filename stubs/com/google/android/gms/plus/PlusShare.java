/* Stand-in for Google+ sharing in Play services (not served): builds a plain ACTION_SEND intent of the post. */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";

	private PlusShare() {
	}

	public static class Builder {

		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			intent.putExtra(EXTRA_CONTENT_URL, uri);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
