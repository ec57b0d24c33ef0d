package com.calletro.util.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.util.APLogger;
import com.calletro.util.commonsio.IOUtils;
import com.calletro.util.exception.APException;
import com.calletro.util.exception.APException.APConnectionException;
import com.calletro.util.ui.APBitmapFactoryOptionsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class APHttpClient extends DefaultHttpClient {

    protected static final APHttpClient httpClient;

    private static final BitmapFactory.Options options = APBitmapFactoryOptionsUtil
            .getBaseConfiguration();

    private static final String TAG = "APHttpClient";

    File cacheDir;

    public APHttpClient() {
        super();
    }

    public APHttpClient(File cacheDir) {
        super();
        this.cacheDir = cacheDir;
    }

    public APHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    public String doGet(String url, ServerUtil.EncodingFormat encodingFormat) throws APException.APConnectionException {
        HttpGet httpGet = new HttpGet(url);
        AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpGet);
        return handleRequest(httpGet, encodingFormat);
    }

    public String doPost(String url) throws APException.APConnectionException {
        return doPost(url, null);
    }

    public String doPost(String url, Map<String, String> params)
            throws APException.APConnectionException {
        List<Header> headers = null;
        HttpEntity entity = null;
        // A null map sends the POST with no body and no Content-Type header.
        if (params != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (String name : params.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(name, params.get(name)));
            }
            BasicHeader header = new BasicHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            headers = new ArrayList<Header>();
            headers.add(header);
            try {
                entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            } catch (UnsupportedEncodingException e) {
                throw new APConnectionException(e);
            }
        }

        return doPost(url, headers, entity);
    }

    /**
     * Performs an http post request to specified url. headers for the request
     * are specified by inHeaders, and entity to send is specified by inEntity.
     *
     * @param url       url to send the request to.
     * @param inHeaders headers to be used in this calling.
     * @param inEntity  entity to post in the calling.
     * @return The server response as string.
     * @throws APConnectionException
     */
    public String doPost(String url, List<Header> inHeaders, HttpEntity inEntity)
            throws APConnectionException {

        HttpPost httpPost = new HttpPost(url);
        AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpPost);
        if (inHeaders != null) {
            for (Header h : inHeaders) {
                // setHeader replaces any header with the same name, so when names repeat in the
                // list, the last one wins.
                httpPost.setHeader(h);
            }
        }

        if (inEntity != null) {
            httpPost.setEntity(inEntity);
        }

        return handleRequest(httpPost, ServerUtil.EncodingFormat.Default);
    }

    public String doPut(String url, Map<String, String> params) throws APConnectionException {
        HttpPut httpPut = new HttpPut(url);
        AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpPut);
        // The request already carries its URL. The url argument is only passed along and does not
        // change the target.
        return doPutOrPost(url, httpPut, params);

    }

    public String doPutOrPost(String url, HttpEntityEnclosingRequestBase methodTypeEntity, List<Header> headers, Map<String, String> params)
            throws APException.APConnectionException {
        // Caller headers replace the default ones entirely. If headers are passed, no form
        // Content-Type is added even though the body is form-encoded.
        List<Header> headersResult = headers;
        HttpEntity entity = null;
        if (params != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (String name : params.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(name, params.get(name)));
            }
            if (headersResult == null) {
                BasicHeader header = new BasicHeader("Content-Type",
                        "application/x-www-form-urlencoded");
                headersResult = new ArrayList<Header>();
                headersResult.add(header);
            }
            try {
                entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            } catch (UnsupportedEncodingException e) {
                throw new APConnectionException(e);
            }
        }

        return doPutOrPost(url, headersResult, entity, methodTypeEntity);
    }

    public String doPutOrPost(String url, HttpEntityEnclosingRequestBase methodTypeEntity, Map<String, String> params)
            throws APException.APConnectionException {
        return doPutOrPost(url, methodTypeEntity, null, params);
    }

    public String doPatch(String url, HttpEntityEnclosingRequestBase methodTypeEntity, Map<String, String> params)
            throws APException.APConnectionException {
        return doPatch(url, methodTypeEntity, null, params);
    }

    private String doPatch(String url, HttpEntityEnclosingRequestBase methodTypeEntity, List<Header> headers, Map<String, String> params) throws
            APException.APConnectionException {
        List<Header> headersResult = headers;
        HttpEntity entity = null;
        if (params != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (String name : params.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(name, params.get(name)));
            }
            if (headersResult == null) {
                BasicHeader header = new BasicHeader("Content-Type",
                        "application/x-www-form-urlencoded");
                headersResult = new ArrayList<Header>();
                headersResult.add(header);
            }
            try {
                entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            } catch (UnsupportedEncodingException e) {
                throw new APException.APConnectionException(e);
            }
        }

        return doPatch(url, headersResult, entity, methodTypeEntity);

    }

    String doPatch(String url, List<Header> headers, HttpEntity entity, HttpEntityEnclosingRequestBase methodTypeEntity)
            throws APException.APConnectionException {
        if (headers != null) {
            for (Header h : headers) {
                methodTypeEntity.setHeader(h);
            }
        }
        if (entity != null) {
            methodTypeEntity.setEntity(entity);
        }
        return handleRequest(methodTypeEntity, ServerUtil.EncodingFormat.Default);
    }

    public String doPutOrPost(String url, List<Header> inHeaders,
                              HttpEntity inEntity, HttpEntityEnclosingRequestBase methodTypeEntity) throws APConnectionException {
        if (inHeaders != null) {
            for (Header h : inHeaders) {
                methodTypeEntity.setHeader(h);
            }
        }

        if (inEntity != null) {
            methodTypeEntity.setEntity(inEntity);
        }
        return handleRequest(methodTypeEntity, ServerUtil.EncodingFormat.Default);
    }

    /**
     * Send a HTTP DELETE request.
     *
     * @param url    URL we want to delete.
     * @param params List of parameters related to the URL we want to delete.
     * @return {@code true} if the server responded with "true".
     */
    public boolean doDelete(String url, Map<String, String> params) throws APConnectionException {
        // HttpClient's plain DELETE request cannot carry a body, so this subclass of an
        // entity-enclosing request is used to send form parameters.
        HttpDeleteWithParams httpDelete = new HttpDeleteWithParams(url);
        AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpDelete);
        if (params != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (String name : params.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(name, params.get(name)));
            }
            httpDelete.setHeader("Content-Type", "application/x-www-form-urlencoded");
            try {
                // No charset is given here, so the entity uses its default charset, unlike the
                // UTF-8 used by the POST, PUT and PATCH paths.
                httpDelete.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                throw new APConnectionException(e);
            }
        }
        String result = handleRequest(httpDelete, ServerUtil.EncodingFormat.Default);
        // This is true only for a body equal to "true", ignoring case. An empty or null body gives
        // false.
        return Boolean.parseBoolean(result);
    }


    private String handleRequest(HttpUriRequest request, ServerUtil.EncodingFormat encondingFormat)
            throws APConnectionException {
        try {
            Date initTime = new Date();
            long currentTime = initTime.getTime();
            // Every failure, whether I/O, protocol or HTTP status, is wrapped in
            // APConnectionException. The time is logged only for successful requests.
            String result = execute(request, getResponseHandler(encondingFormat));
            Date finalDate = new Date();
            long finalTime = finalDate.getTime();

            // Milliseconds are divided by 1000.0 for display, so 1530 ms is shown as 1.53 Seconds.
            Log.d(TAG, "Load time for request: " + request.getURI() + "\n"
                    + ((finalTime - currentTime) / 1000.0) + " Seconds");

            return result;
        } catch (Exception e) {
            throw new APConnectionException(e);
        }
    }

    /**
     * Return a ResponseHandler with the requested encoding type.
     *
     * @param encodingFormat the encoding type.
     * @return ResponseHandler The response handler.
     */
    private ResponseHandler<String> getResponseHandler(ServerUtil.EncodingFormat encodingFormat) {
        // Any format other than UTF8 or ISO88591, including Default, leaves the encoding null, and
        // the body is then read without an explicit charset.
        String encoding = null;
        if (ServerUtil.EncodingFormat.UTF8.equals(encodingFormat))
            encoding = HTTP.UTF_8;
        else if (ServerUtil.EncodingFormat.ISO88591.equals(encodingFormat))
            encoding = HTTP.ISO_8859_1;

        final String finalEncoding = (encoding != null) ? encoding : null;

        ResponseHandler<String> result = new ResponseHandler<String>() {
            @Override
            public String handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
                StatusLine statusLine = response.getStatusLine();
                // Any status of 300 or more, including unfollowed redirects, throws. handleRequest
                // then wraps it as APConnectionException, so callers never see the error body.
                if (statusLine.getStatusCode() >= 300)
                    throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The request advertised gzip, so the body may be compressed and is unwrapped
                    // before decoding.
                    InputStream inputStream = AndroidHttpClient.getUngzippedContent(entity);
                    final String result = (finalEncoding != null) ? IOUtils.toString(inputStream, finalEncoding) :
                            IOUtils.toString(inputStream);
                    inputStream.close();
                    return result;
                }
                // A response with no entity, for example a 204, comes back as null instead of "".
                return null;
            }
        };

        return result;
    }

    /**
     * Loads the request and returns a Drawable
     *
     * @param url      The URL to load
     * @param useCache
     * @return Drawable
     * @throws APConnectionException
     */
    @Deprecated
    public Drawable loadImage(String url, boolean useCache) throws APException.APConnectionException {
        Bitmap bitmap = null;

        bitmap = loadBitmap(url, useCache);

        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * Loads the request and returns a Drawable
     *
     * @param url      The URL to load
     * @param useCache
     * @return Drawable
     */
    @Deprecated
    public Drawable loadImage(String url, BitmapFactory.Options opts, boolean useCache) throws APException.APConnectionException {
        Bitmap bitmap = null;

        bitmap = loadBitmap(url, useCache, opts);

        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * Loads the scaled image allowing to specify in independent way the image
     * width and height
     *
     * @param url          URL to load
     * @param imageWidth
     * @param imageHeight
     * @return The scaled image, or null if it could not be decoded
     * @throws APConnectionException Tells you if something wrong happened
     */
    @Deprecated
    public Drawable loadScaledImage(String url, int imageWidth, int imageHeight)
            throws APException.APConnectionException {
        Bitmap bitmap = null;

        BitmapFactory.Options inJustBoundsOptions = APBitmapFactoryOptionsUtil.getInJustBounds();
        // Only outWidth and outHeight from this pass are used, and the returned bitmap is ignored.
        // A null decode here still goes through the one-time retry in loadBitmap.
        loadBitmap(url, true, inJustBoundsOptions);

        BitmapFactory.Options scalelImageOptions = APBitmapFactoryOptionsUtil
                .getScalelImageOptions(inJustBoundsOptions.outWidth,
                        inJustBoundsOptions.outHeight, imageWidth, imageHeight);

        bitmap = loadBitmap(url, true, scalelImageOptions);

        return bitmap == null ? null : new BitmapDrawable(
                CustomApplication.getAppContext().getResources(), bitmap);
    }

    /**
     * Loads the image sampled down by the given factor
     *
     * @param url        URL to load
     * @param sampleSize sample (reduce) image internal bitmap by specified factor.
     *                   eg. a value of 2 will reduce image size in half.
     * @return The scaled image, or null if it could not be decoded
     * @throws APConnectionException Tells you if something wrong happened
     */
    @Deprecated
    public Drawable loadScaledImage(String url, int sampleSize)
            throws APException.APConnectionException {
        Bitmap bitmap = null;

        BitmapFactory.Options scalelImageOptions = APBitmapFactoryOptionsUtil
                .getSampleSizeOptions(sampleSize);

        bitmap = loadBitmap(url, true, scalelImageOptions);

        return bitmap == null ? null : new BitmapDrawable(
                CustomApplication.getAppContext().getResources(), bitmap);
    }

    @Deprecated
    public Bitmap loadBitmap(String url, boolean useCache) throws APException.APConnectionException {
        return loadBitmap(url, useCache, options);
    }

    static {
        HttpParams params = new BasicHttpParams();
        // Both timeouts are in milliseconds: 18000 is 18 seconds to connect and 18 seconds of
        // silence while reading.
        int timeoutConnection = 18000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 18000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The cache must be installed before caching is switched off by default, so that
        // connections which later opt in through setUseCaches(true) find this cache. This runs at
        // class load and builds APResponseCache, which reads the cache dir from
        // CustomApplication.getAppContext(), so an app context must exist before this class is
        // first touched.
        ResponseCache.setDefault(new APResponseCache());
        setDefaultUsingCache(false);
        // A thread-safe manager is needed because the shared static client is used from several
        // threads at once.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        httpClient = new APHttpClient(cm, params);
    }

    ArrayList<String> urlRetries = new ArrayList<String>();

    private boolean markRetry(String url) {
        synchronized (urlRetries) {
            if (urlRetries.contains(url)) {
                return false;
            }
            urlRetries.add(url);
            return true;
        }
    }

    /**
     * Downloads the specified URL and decodes it into a {@link Bitmap}. If
     * decoding fails, the cached file is removed and the download is retried
     * once per URL.
     *
     * @param url      The url we are trying to download
     * @param useCache whether the response cache may be used
     * @param opts     decoding options
     * @return The decoded bitmap, or null if it could not be decoded
     * @throws APConnectionException As usual
     */
    @Deprecated
    public Bitmap loadBitmap(String url, boolean useCache,
                             BitmapFactory.Options opts) throws APConnectionException {
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            URL aURL = new URL(url);
            connection = (HttpURLConnection) aURL.openConnection();
            FlushedInputStream is = new FlushedInputStream(
                    handleRequestAsInputStream(connection, useCache));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int num;

            byte[] buffer = null;

            if (opts != null) {
                buffer = opts.inTempStorage;
            }

            // The decode options' temp storage is reused as the copy buffer when present.
            // Otherwise the buffer is 16 KB.
            if (buffer == null)
                buffer = new byte[16 * 1024];

            // The whole body is held in memory before decoding, because decodeByteArray needs the
            // complete byte array.
            while ((num = is.read(buffer)) > 0) {
                buf.write(buffer, 0, num);
            }

            byte[] content = buf.toByteArray();

            is.close();

            bitmap = BitmapFactory.decodeByteArray(content, 0, content.length, opts);

            // Each URL gets at most one retry for the lifetime of this client, because urlRetries
            // is only ever added to. The retry deletes the cached file first, so it fetches fresh
            // bytes instead of decoding the same bad file again.
            if (bitmap == null) {
                // we got an empty bitmap, try to re download and load the
                // stream
                // be aware, it will only retry a single image 1 time
                // Comprobar que la URL este en el arreglo "urlRetries"
                // Si la URL se encuentra en el arreglo no ejecutarlo
                if (markRetry(url)) {
                    // Borrar archivo de caché.
                    Context context = CustomApplication.getAppContext();
                    // Built from the same escaped host-path-query key that APResponseCache uses,
                    // so this deletes exactly the file that get() would serve.
                    File file = new File(context.getCacheDir(),
                            APResponseCache.getChachedFile(url));
                    if (file.exists()) {
                        file.delete();
                    }
                    return loadBitmap(url, true, opts);
                }
            }

            // Density 0 marks the bitmap as unscaled, which matches decoding with scaling turned
            // off.
            if (bitmap != null && opts != null && !opts.inScaled) {
                bitmap.setDensity(0);
            }

        } catch (Exception e) {
            throw new APConnectionException(e);
        } finally {
            // Disconnect runs on every exit path, including the early return from the retry. A
            // failure here replaces any exception already thrown.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Throwable t) {
                Log.d(TAG, "Failed to close connection.");
                throw new APConnectionException(t);
            }
        }

        return bitmap;
    }

    /**
     * FilterInputStream whose skip() keeps skipping until n bytes are skipped
     * or the end of the stream is reached
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            // A skip of 0 can mean either a pause in the stream or EOF. Reading one byte tells the
            // two apart, so skip only returns less than n at EOF.
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int by = read();
                    if (by < 0) {
                        break; // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    public Document loadXml(String urlStr) throws APConnectionException {
        try {
            URL url = new URL(urlStr);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // External entities are turned off where the parser supports it. If it doesn't,
                // parsing continues with the parser's defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // the parser does not support these features
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(url.openStream()));
            // Joins adjacent text nodes so each element's text can be read as a single node.
            doc.getDocumentElement().normalize();
            return doc;
        } catch (Exception ex) {
            Log.d(TAG, "Failed to load xml: " + ex.getMessage());
            throw new APConnectionException(ex);
        }
    }

    /**
     * Execute a request and return a stream with the response. The HttpUrl
     * connection will be the one specified in 'connection' parameter and caches
     * enabled if useCache is true.
     *
     * @param connection
     * @return InputStream
     * @throws APConnectionException
     */
    private InputStream handleRequestAsInputStream(HttpURLConnection connection,
                                                   boolean useCache)
            throws APConnectionException {
        try {
            Date initTime = new Date();
            long currentTime = initTime.getTime();

            // Per-connection caching overrides the default that the static initializer turned off.
            // This is how useCache reaches APResponseCache.
            connection.setUseCaches(useCache);

            // Only the wait for the response headers is timed. The body is read later by the
            // caller.
            InputStream result = connection.getInputStream();

            Date finalDate = new Date();
            long finalTime = finalDate.getTime();

            Log.d(TAG, "Load time for request (URLConnection): "
                    + connection.getURL().toString() + "\n"
                    + ((finalTime - currentTime) / 1000.0) + " Seconds");

            return result;
        } catch (Exception e) {
            throw new APConnectionException(e);
        }
    }

    /**
     * Enable or disable default response caches.
     *
     * @param use If true it enables the use of caches.
     */
    public static void setDefaultUsingCache(boolean use) {
        // setDefaultUseCaches is an instance method that changes the JVM-wide default for every
        // later URLConnection, so any instance will do. This one has a null URL and never
        // connects.
        HttpURLConnection dummyCon = new HttpURLConnection(null) {
            @Override
            public void connect() throws IOException {
                // Dummy Method
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public void disconnect() {
            }
        };
        dummyCon.setDefaultUseCaches(use);
    }

    public static void testHttpUrl(String urlstring) {
        URL url;
        try {
            url = new URL(urlstring);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            System.out.println("Follows redirect "
                    + connection.getInstanceFollowRedirects());
            System.out.println(connection.getResponseCode() + " :: "
                    + connection.getResponseMessage());

        } catch (IOException e) {
            System.out.println("testUrl error " + e.getMessage());
        }

    }

    /*
     * If the URL has "Location: " head header, it means that the request has
     * been redirected to that location. If so, return it.
     */
    public static String followRedirect(String urlstring) {
        URL url;
        String location = null;
        HttpURLConnection connection = null;
        try {
            Date initTime = new Date();
            long currentTime = initTime.getTime();
            url = new URL(urlstring);

            connection = (HttpURLConnection) url.openConnection();
            // Redirects must not be followed, or the Location header of the first response would
            // never be seen.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            int responseCode = connection.getResponseCode();
            APLogger.debug("Follow Redirect", "Response code:: " + responseCode); //$NON-NLS-1$ //$NON-NLS-2$
            location = connection.getHeaderField("Location");
            APLogger.debug("Follow Redirect", "Location:: " + location); //$NON-NLS-1$ //$NON-NLS-2$

            // A 201 or 202 response is not a redirect, so its location is
            // not returned.
            if (responseCode == HttpURLConnection.HTTP_CREATED
                    || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                APLogger.debug("Follow Redirect", "Location " + location
                        + " forced to null");
                location = null;
            }

            Date finalDate = new Date();
            long finalTime = finalDate.getTime();

            APLogger.debug(
                    "Follow Redirect",
                    "Load time for followRedirect : " + connection.getURL().toString()
                            + "\n" + ((finalTime - currentTime) / 1000.0) + " Seconds");

        } catch (IOException e) {
            System.out.println("testUrl error " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return location;

    }

    private class HttpDeleteWithParams extends HttpEntityEnclosingRequestBase {
        public final static String METHOD_NAME = "DELETE";

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

        public HttpDeleteWithParams(final String uri) {
            super();
            // URI.create throws IllegalArgumentException for a malformed URL, before any request
            // is made.
            setURI(URI.create(uri));
        }
    }

    /**
     * A response cache for APHttpClient
     */
    public static class APResponseCache extends ResponseCache {
        File cacheDir;

        public APResponseCache() {
            super();
            Context context = CustomApplication.getAppContext();
            cacheDir = context.getCacheDir();
        }

        @Override
        public CacheResponse get(URI uri, String requestMethod,
                                 Map<String, List<String>> requestHeaders) throws IOException {
            CacheResponse resp = null;
            Log.d(TAG, "CacheResponse::: " + uri);
            // There is no age or validation check: any existing file is served. The headers handed
            // back are the request headers passed in here.
            File file = new File(cacheDir, escape(getFileIdentifier(uri)));
            if (file.exists()) {
                resp = new APCacheResponse(requestHeaders, file);
            }
            return resp;
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            Log.d(TAG, "CacheRequest::: " + uri);
            APCacheRequest req = null;
            try {
                // The key is taken from the connection's own URL, which may differ from the
                // requested one after redirects. If the conversion fails, the original uri is
                // kept.
                uri = connection.getURL().toURI();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String cacheControl = connection.getHeaderField("Cache-Control");
            if (cacheControl == null || cacheControl.indexOf("no-cache") < 0) {
                File file = new File(cacheDir, escape(getFileIdentifier(uri)));
                req = new APCacheRequest(file, connection.getHeaderFields());
            }
            return req;

        }

        private static String escape(String url) {
            // Example: "/img/a.pngw=2" becomes "-img-a-pngw-2". Different URLs can map to the same
            // name once these characters are flattened to "-".
            String result = url.replace("/", "-");
            result = result.replace(".", "-");
            result = result.replace("=", "-");

            return result;
        }

        private static String getFileIdentifier(URI uri) {
            // Keys include the host but ignore the scheme, so each host gets its own file.
            // String concatenation turns a missing query into the text "null". For example,
            // host "h" with "/img/a.png" and query "w=2" gives "h/img/a.pngw=2", and with no
            // query it gives "h/img/a.pngnull".
            String fileName = uri.getHost() + uri.getPath() + uri.getQuery();
            return fileName;
        }

        /**
         * Returns the name of a cached file in application cache, will be
         * useful if you want to write a method that delete a cached image after
         * loading it.
         *
         * @param url URL id for the file
         * @return The file name inside the application cache directory.
         */
        public static String getChachedFile(String url) {
            URI uri = URI.create(url);
            return escape(getFileIdentifier(uri));
        }
    }

    static class APCacheResponse extends CacheResponse {

        Map<String, List<String>> headers;

        File body;

        public APCacheResponse(Map<String, List<String>> header, File body) {
            this.headers = header;
            this.body = body;
        }

        @Override
        public InputStream getBody() throws IOException {
            InputStream is;
            try {
                is = new FileInputStream(this.body);
            } catch (IOException e) {
                throw e;
            }
            return is;
        }

        @Override
        public Map<String, List<String>> getHeaders() throws IOException {
            return this.headers;
        }

    }

    static class APCacheRequest extends CacheRequest {

        File body;

        /**
         * The header map is not stored. Only the body is written to disk.
         */
        public APCacheRequest(File body, Map<String, List<String>> map) {
            this.body = body;
        }

        @Override
        public void abort() {
            // Removes a partly written body so a broken download is not served later.
            this.body.delete();
        }

        @Override
        public OutputStream getBody() throws IOException {
            // Each call opens a new stream that truncates any earlier content of the file.
            return new FileOutputStream(this.body);
        }

    }

}
