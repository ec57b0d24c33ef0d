/* Stand-in for android.net.http.AndroidHttpClient (gone from the platform since API 23): only its two static
 * gzip helpers. */
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}

	public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
		request.addHeader("Accept-Encoding", "gzip");
	}

	/** The entity's content, unzipped when its Content-Encoding says gzip. */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream content = entity.getContent();
		Header encoding = entity.getContentEncoding();
		if (content != null && encoding != null && encoding.getValue() != null
				&& encoding.getValue().toLowerCase(Locale.ROOT).contains("gzip")) {
			return new GZIPInputStream(content);
		}
		return content;
	}
}
