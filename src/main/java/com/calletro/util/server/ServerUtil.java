package com.calletro.util.server;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.android.volley.toolbox.HttpClientStack;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.exception.APException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.w3c.dom.Document;

/**
 * Static entry point over the single shared APHttpClient. Each method builds the request object
 * and delegates to that client.
 */
public class ServerUtil {

	/**
	 * Matched against the integer value of the "server_type" app property in
	 * getServerTypeConfiguration.
	 */
	public static final int PRODUCTION_SERVER = 1;
	public static final int DEMO_SERVER = 2;
	public static final int QA_SERVER = 3;
	public static final int DEV_SERVER = 4;

	/**
	 * Passed to the client when turning a GET response into a String. The overloads without a
	 * format use Default.
	 */
	public static enum EncodingFormat {
		Default, UTF8, ISO88591;
	}

	public static APHttpClient getHttpClient() {
		return APHttpClient.httpClient;
	}

	/**
	 * This method used for send GET request to server.
	 *
	 * @param url
	 *            URL for request.
	 * @return Data from server as String.
	 */
	public static String doGet(final String url)
			throws APException.APConnectionException {
		return doGet(url, EncodingFormat.Default);
	}

	/**
	 * This method used for send GET request to server. According to
	 * {@link EncodingFormat} parameter user can define encoding format which
	 * to convert the response to String.
	 *
	 * @param url
	 *            URL for request.
	 * @param format
	 *            Encoding format {@link EncodingFormat}
	 * @return Data from server as String.
	 */
	public static String doGet(final String url, final EncodingFormat format)
			throws APException.APConnectionException {
		return getHttpClient().doGet(url, format);
	}

	/**
	 * This method used for send POST data to server. User need to post data
	 * inside url string as query parameters.
	 *
	 * @param url
	 *            URL for request.
	 * @return Data from server as String.
	 */
	@Deprecated
	public static String doPost(String url)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		// StringUtil.parseUrlParams splits the URL. Its url part is both the target and the
		// HttpPost address, and its params part is posted as the parameters.
		StringUtil.UrlParseResult urlObj = StringUtil.parseUrlParams(url);
		return client.doPutOrPost(urlObj.url, new HttpPost(urlObj.url),
				urlObj.params);
	}

	/**
	 * This method used for send POST data to server. Supported data :
	 * Map<String, String> as hash values (key,value).
	 *
	 * @param url
	 *            URL for request.
	 * @param params
	 *            Map with parameters for request.
	 * @return Data from server as String.
	 */
	public static String doPost(final String url,
			final Map<String, String> params)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		HttpPost post = new HttpPost(url);
		// The URL is passed again next to the request that was already built from it. Both must
		// name the same address.
		return client.doPutOrPost(url, post, params);
	}

	/**
	 * This method used for send POST data to server with the given headers
	 * and entity.
	 *
	 * @param url
	 *            URL for request.
	 * @param inHeaders
	 *            header message
	 * @param inEntity
	 *            entity request
	 * @return Data from server as String.
	 */
	public static String doPost(final String url, List<Header> inHeaders, HttpEntity inEntity)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		HttpPost post = new HttpPost(url);
		// With headers and entity, the caller's entity is sent as given and no params map is
		// involved.
		return client.doPutOrPost(url, inHeaders, inEntity, post);
	}

	/**
	 * This method used for send PUT data to server. User need to put data
	 * inside url string as query parameters.
	 *
	 * @param url
	 *            URL for request.
	 * @return Data from server as String.
	 */
	@Deprecated
	public static String doPut(final String url)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		StringUtil.UrlParseResult urlObj = StringUtil.parseUrlParams(url);
		// Same splitting as the deprecated doPost, but sent as a PUT.
		return client.doPutOrPost(urlObj.url, new HttpPut(urlObj.url), urlObj.params);
	}

	/**
	 * This method used for send PUT data to server. Supported data :
	 * Map<String, String> as hash values (key,value).
	 *
	 * @param url
	 *            URL for request.
	 * @param params
	 *            Map with parameters for request.
	 * @return Data from server as String.
	 */
	public static String doPut(final String url, final Map<String, String> params)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		HttpPut put = new HttpPut(url);
		return client.doPutOrPost(url, put, params);
	}

	/**
	 * This method used for send PUT data to server with the given headers
	 * and entity.
	 *
	 * @param url
	 *            URL for request.
	 * @param inHeaders
	 *            header message
	 * @param inEntity
	 *            entity request
	 * @return Data from server as String.
	 */
	public static String doPut(final String url, List<Header> inHeaders, HttpEntity inEntity)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		HttpPut put = new HttpPut(url);
		return client.doPutOrPost(url, inHeaders, inEntity, put);
	}

	/**
	 * This method used for send PATCH data to server.
	 *
	 * @param url
	 *            URL for request.
	 * @param params
	 *            Key-value dictionary representing the parameter names and values.
	 * @return Data from server as String.
	 */
	public static String doPatch(final String url, final Map<String,String> params)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		// PATCH uses Volley's HttpClientStack.HttpPatch and goes through doPatch rather than
		// doPutOrPost.
		HttpClientStack.HttpPatch patch = new HttpClientStack.HttpPatch(url);
		return client.doPatch(url, patch, params);
	}

	/**
	 * This method used for send PATCH data to server with the given headers
	 * and entity.
	 *
	 * @param url
	 *            URL for request.
	 * @param inHeaders
	 *            The HTTP headers to send with the total request.
	 * @param inEntity
	 *            The message data.
	 * @return Data from server as String.
	 */
	public static String doPatch(final String url, List<Header> inHeaders, HttpEntity inEntity)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		HttpClientStack.HttpPatch patch = new HttpClientStack.HttpPatch(url);
		return client.doPatch(url, inHeaders, inEntity, patch);
	}

	/**
	 * This method used for send DELETE request to server. User need to pass
	 * data inside url string as query parameters.
	 *
	 * @param url
	 *            URL for request.
	 * @return Result of the request.
	 */
	@Deprecated
	public static boolean doDelete(String url)
			throws APException.APConnectionException {
		StringUtil.UrlParseResult urlObj = StringUtil.parseUrlParams(url);
		// The query string becomes the params map passed to the two-argument delete.
		return doDelete(urlObj.url, urlObj.params);
	}

	/**
	 * This method used for send DELETE request to server. Supported data :
	 * Map<String, String> as hash values (key,value).
	 *
	 * @param url
	 *            URL for request.
	 * @param params
	 *            Map with parameters for request.
	 * @return Result of the request.
	 */
	public static boolean doDelete(final String url,
			final Map<String, String> params)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		return client.doDelete(url, params);
	}

	/**
	 * This method load Image from server and cache it, enable scale and
	 * adjustment for different screen sizes.
	 *
	 * @param imgUrl
	 *            URL for request.
	 * @param useCache
	 *            Boolean indicate for used cache or load image from network.
	 * @return Drawable object.
	 */
	@Deprecated
	public static Drawable loadImage(String imgUrl, boolean useCache)
			throws APException.APConnectionException {

		APHttpClient client = getHttpClient();
		Drawable drawable = client.loadImage(imgUrl, useCache);
		return drawable;

	}

	/**
	 * This method load Image from server and cache it, enable scale and
	 * adjustment for different screen sizes
	 *
	 * @param imgUrl
	 *            URL for request.
	 * @return Drawable object.
	 */
	@Deprecated
	public static Drawable loadImage(String imgUrl)
			throws APException.APConnectionException {

		APHttpClient client = getHttpClient();
		// Same as loadImage(imgUrl, true): the cache is used.
		Drawable drawable = client.loadImage(imgUrl, true);
		return drawable;

	}

	/**
	 * This method load Image from server and cache it, enable scale and
	 * adjustment for different screen sizes.
	 *
	 * @param imgUrl
	 *            URL for request.
	 * @param opts
	 *            the bitmap options
	 * @param useCache
	 *            indicates if to use cache
	 * @return Drawable object.
	 */
	@Deprecated
	public static Drawable loadImage(String imgUrl, BitmapFactory.Options opts, boolean useCache)
			throws APException.APConnectionException {

		APHttpClient client = getHttpClient();
		Drawable drawable = client.loadImage(imgUrl, opts, useCache);
		return drawable;

	}

	/**
	 * This method load Image from server and cache it, enable scale and
	 * adjustment for different screen sizes.
	 *
	 * @param imgUrl
	 *            URL for request.
	 * @param opts
	 *            the bitmap options
	 * @return Drawable object.
	 */
	@Deprecated
	public static Drawable loadImage(String imgUrl, BitmapFactory.Options opts)
			throws APException.APConnectionException {

		APHttpClient client = getHttpClient();
		// Same as the three-argument form with useCache true.
		Drawable drawable = client.loadImage(imgUrl, opts, true);
		return drawable;

	}

	/**
	 * This method load Scaled Image from server and cache it, enables scaling
	 * and adjustment for different screen sizes
	 *
	 * @param url
	 *            URL for request.
	 * @param widthRatio
	 *            the width for image resize
	 * @param heightRatio
	 *            the height for image resize
	 * @return Scaled Drawable object.
	 */
	@Deprecated
	public static Drawable loadScaledImage(final String url, int widthRatio,
			int heightRatio) throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		Drawable drawable = client.loadScaledImage(url, widthRatio, heightRatio);
		return drawable;

	}

	/**
	 * This method load Scaled Image from server and cache it, enables scaling
	 * and adjustment for different screen sizes
	 *
	 * @param url
	 *            URL for request.
	 * @param samplSize
	 *            sample size.
	 * @return Scaled Drawable object.
	 */
	@Deprecated
	public static Drawable loadScaledImage(final String url, int samplSize)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		Drawable drawable = client.loadScaledImage(url, samplSize);
		return drawable;

	}

	/**
	 * This method - Load and parse XML document from server.
	 *
	 * @param url
	 *            URL for request.
	 * @return Data from server as Document object.
	 */
	public static Document loadXml(String url)
			throws APException.APConnectionException {
		APHttpClient client = getHttpClient();
		Document xmlDoc = client.loadXml(url);
		return xmlDoc;
	}
	
	
	
	/**
	 * Open connection to server
	 * @param queryUrl
	 * 			url to call
	 * @return
	 * 			connection
	 * @throws java.io.IOException
	 */
	public static URLConnection openConnection(String queryUrl) throws IOException {
		// A malformed URL throws MalformedURLException, which is an IOException. openConnection
		// does not contact the server yet. That happens at getInputStream in doQuery.
		URL url = new URL(queryUrl);
		return url.openConnection();
	}
	
	/**
	 * Query URl and return data as String
	 * @param url
	 * 			url to query
	 * @return
	 * 			query answer
	 * @throws java.io.IOException
	 */
	public static String doQuery(String url) throws IOException {
		URLConnection connection = openConnection(url);
		return doQuery(connection);
	}
	
	/**
	 * Query url from connection and return data as String
	 * @param connection
	 * 			connection to query from
	 * @return
	 * 			query answer
	 * @throws java.io.IOException
	 */
	public static String doQuery(URLConnection connection) throws IOException {
		StringBuilder strBuf = new StringBuilder();
		
		// Decodes with the platform default charset. 8000 is the reader buffer size in chars.
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), 8000);
		String line;
		// readLine strips line terminators and nothing is added back, so lines are joined
		// directly. A response "a\nb" returns "ab".
		try {
			while ((line=reader.readLine())!=null) {
				strBuf.append(line);
			}
		} finally {
			reader.close();
		}
		return strBuf.toString();
	}
	
	/**
	 * Return the base URL of the server we're currently using
	 */
	public static String getHostBaseUrl() {
		return getHostBaseUrl(false);
	}
	
	/**
	 * Return the base URL of the server we're currently using
	 * @param forPublicPage 
	 * 			Return base URL for public pages
	 */
	public static String getHostBaseUrl(boolean forPublicPage) {
		// A non-empty "custom_calletro_server" preference overrides the server type completely,
		// and forPublicPage then has no effect.
		String url = PreferenceUtil.getInstance().getStringPref("custom_calletro_server", null);
		if (StringUtil.isEmpty(url)) {
			int configuration = getServerTypeConfiguration();

			// Only production has a separate public-page URL. An unmatched configuration value
			// leaves url as it was read from preferences.
			switch (configuration) {
				case ServerUtil.PRODUCTION_SERVER:
					url = forPublicPage?"http://public.example/":"http://admin.example/";
					break;
				case ServerUtil.DEMO_SERVER:
					url = "http://admin.demo.example/";
					break;
				case ServerUtil.QA_SERVER:
					url = "http://admin.qa.example/";
					break;
				case ServerUtil.DEV_SERVER:
					url = "http://admin.dev.example/";
					break;
			}
		}
		return url;
	}

	public static int getServerTypeConfiguration() {
		String property = AppData.getProperty("server_type");
		int configuration;
		// No "server_type" property means production. A non-numeric value throws
		// NumberFormatException from parseInt.
		if (property == null) {
			configuration = PRODUCTION_SERVER;
		} else {
			configuration = Integer.parseInt(property);
		}
		return configuration;
	}
}
