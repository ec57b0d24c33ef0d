/*
 * Base for the JSON loaders. A subclass constructor builds queryUrl through prepareQueryURL, which
 * adds the common api[...] parameters and a signature, and loadBean then runs a JsonAsyncTask on
 * the thread pool. In the background the task fetches the URL by GET or POST, retries some
 * connection failures, rewrites a few keys and calls fromJson, which by default lets Gson build a
 * fresh instance of the concrete class. Back on the main thread it passes that parsed instance to
 * handleLoadResult on this loader, then gives the parsed instance's getBean to the listener. Gson
 * skips transient fields, so they stay unset on parsed instances.
 */
package com.calletro.loader.json;

import android.os.AsyncTask;

import com.calletro.app.CustomApplication;
import com.calletro.hqme.CryptoUtil;
import com.calletro.identityservice.AISUtil;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class APLoader {
    /**
     * Joined as "12" in URL paths and as "1.2" for the api[ver] parameter.
     */
    public static final String APIMajorVersion = "1";
    public static final String APIMinorVersion = "2";

    protected transient String TAG;
    protected transient String queryUrl;
    protected transient JsonAsyncTask jsonTask;
    protected transient AsyncTaskListener asyncTaskListener ;
    protected transient APModel bean ;
    /**
     * Set at construction; it selects ServerUtil.doPost over doGet for every try.
     */
    private transient boolean doPost = false;

    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String BUNDLE_KEY = "bundle";
    public static final String BUNDLE_VERSION_KEY = "bver";
    public static final String API_VERSION_KEY = "ver";
    public static final String API_VERSION_VALUE =  APIMajorVersion + "." + APIMinorVersion;
    public static final String OS_VERSION_KEY = "os_version";
    public static final String OS_TYPE_KEY = "os_type";
    public static final String OS_TYPE_VALUE = "android";
    public static final String DEVICE_MODEL_KEY = "device_model";
    public static final String DEVICE_ID_KEY = "udid";
    public static final String DEVICE_UUID_KEY = "uuid";
    public static final String SIGNATURE_KEY = "sig";
    public static final String STORE_KEY = "store";
    /**
     * Total attempts per load, so at most two retries.
     */
    private static final int MAX_TRIES = 3;
    /**
     * Shared by the task loop and the log line in retry; it is reset to 0 at the start of each
     * load.
     */
    private int currentTry;

    /**
     * Leaves TAG and the listener null; used for instances that only carry parsed data.
     */
    public APLoader() {
    }

    public APLoader(AsyncTaskListener asyncTaskListener) {
        this.TAG = this.getClass().getSimpleName();
        this.asyncTaskListener = asyncTaskListener;
    }

    public APLoader(AsyncTaskListener asyncTaskListener, boolean doPost) {
        this(asyncTaskListener);
        this.doPost = doPost;
    }

    /**
     * Prepare server request url by adding all common parameters
     * @param url
     * @param params
     * */
    protected String prepareQueryURL(String url, Map<String, String> params) {

        StringBuffer result = new StringBuffer(url);

        Map<String, String> signedParams = signRequestParams(url, params, this);

        String urlParams = APLoader.prepareUrlParams(signedParams, true);
        result.append("?").append(urlParams);

        // Delegates with encoding on and this loader as context, so the VOD version rule in
        // manipulateOSApiVersion can see the subclass.
        return APLoader.prepareQueryURL(TAG, url, params, this);
    }

    /**
     * helper method that allows us to use setParams without instantiating the APLoader
     * @return
     */
    public static String prepareQueryURL(String TAG, String url, Map<String, String> params, Object context) {
        return prepareQueryURL(TAG, url, params, true, context);
    }

    /**
     * helper method that allows us to use setParams without instantiating the APLoader
     *
     * @param TAG
     * @param url
     * @param params
     * @param doEncode
     * @return
     */
    public static String prepareQueryURL(String TAG, String url, Map<String, String> params, boolean doEncode, Object context) {
        StringBuffer result = new StringBuffer(url);

        Map<String, String> signedParams = signRequestParams(url, params, context);

        String urlParams = APLoader.prepareUrlParams(signedParams, doEncode);
        result.append("?").append(urlParams);

        APLogger.debug(TAG, "prepareQueryURL " + result);
        return result.toString();
    }

    /**
     * All helper API functions that sign the request.
     *
     * @param url
     * @param params
     * @return
     */
    public static  Map<String, String> signRequestParams(String url, Map<String, String> params, Object context) {
        // A TreeMap keeps the keys sorted, so the signed string and the final query list
        // parameters in the same order; for example, api[bundle] comes before page because 'a'
        // sorts before 'p'.
        SortedMap<String, String> signedParams = new TreeMap<String, String>();
        if (params != null) {
            signedParams.putAll(params);
        }

        // Seconds since the epoch, narrowed to int.
        int timeStamp = (int) (new Date().getTime() / 1000);
        signedParams.put(APLoader.prepareAPIKey(TIMESTAMP_KEY), timeStamp + "");

        //API
        signedParams.put(APLoader.prepareAPIKey(API_VERSION_KEY), API_VERSION_VALUE);

        signedParams.put(APLoader.prepareAPIKey(DEVICE_ID_KEY), OSUtil.getDeviceIdentifier(CustomApplication.getAppContext()));
        signedParams.put(APLoader.prepareAPIKey(DEVICE_UUID_KEY), AISUtil.getUUID(CustomApplication.getAppContext()));
        signedParams.put(APLoader.prepareAPIKey(BUNDLE_KEY), getBundleId());
        signedParams.put(APLoader.prepareAPIKey(BUNDLE_VERSION_KEY), manipulateVersionName(OSUtil.getAppVersion(CustomApplication.getAppContext())));


        signedParams.put(APLoader.prepareAPIKey(OS_TYPE_KEY), OS_TYPE_VALUE);
        signedParams.put(APLoader.prepareAPIKey(OS_VERSION_KEY),manipulateOSApiVersion(context ,OSUtil.getAPIVersion()));

        //Device
        signedParams.put(APLoader.prepareAPIKey(DEVICE_MODEL_KEY), OSUtil.getDeviceModel());

        //store
        signedParams.put(APLoader.prepareAPIKey(STORE_KEY), getStoreValue());

        // The signature input is the private key, the URL without its query, the sorted unencoded
        // parameters and the key again. The sig entry is added only afterwards, so it is not part
        // of its own input.
        StringBuilder stringToCrypt = new StringBuilder(AppData.getProperty("apiPrivateKey"));
        stringToCrypt.append(url);
        String paramUrl = APLoader.prepareUrlParams(signedParams, false);  //Prepare params string (without encoding)
        stringToCrypt.append(paramUrl);
        stringToCrypt.append(AppData.getProperty("apiPrivateKey"));
        String sigValue = APLoader.md5(stringToCrypt.toString());
        signedParams.put(APLoader.prepareAPIKey(SIGNATURE_KEY), sigValue);
        return signedParams;
    }

    // For VOD item requests with force_vod_mp4_stream set, an API level of 11 or higher is sent negated
    private static String manipulateOSApiVersion(Object context, int currentVersion){
        String result = currentVersion + "";
        // Example: on API 19 with force_vod_mp4_stream true, a VOD item loader sends "-19"; on API
        // 10, or for any other loader, the plain number is sent.
        if (context != null && context instanceof APVodItemLoader){
            if (Boolean.parseBoolean(AppData.getProperty("force_vod_mp4_stream"))) {
                if (currentVersion>=11){
                    currentVersion = currentVersion * -1;
                    result = currentVersion + "";
                }
            }
        }
        return result;
    }

    private static String manipulateVersionName(String versionName) {
        String result = versionName;
        // Null passes through unchanged; for example, "2.3_debug" becomes "2.3".
        if (versionName != null){
            result = versionName.replace("_debug", "").trim();
        }
        return result;
    }

    public void loadBean() {
        jsonTask = new JsonAsyncTask(asyncTaskListener, this.getClass());
        // executeOnExecutor needs API 11, so below that level this method starts no task. Each
        // call builds a new task, which lets a paging loader call it again after a load completes.
        if (OSUtil.getAPIVersion()>=11) {
            jsonTask.executeOnExecutor(JsonAsyncTask.THREAD_POOL_EXECUTOR, queryUrl);
        }
    }

    /**
     * Sub classes should implement this method in order to provide the relevant bean.
     */
    public abstract APModel getBean();

    /**
     * Subclasses can implement this method in order to handle load results
     *
     * @param loader
     */
    protected abstract void handleLoadResult(APLoader loader);

    protected static String prepareAPIKey(String value) {
        return "api[" + value + "]";
    }

    protected static String getBundleId() {
        String result = AppData.getProperty("alternativeBundleId");
        // An alternativeBundleId property overrides the id reported by the OS.
        if (StringUtil.isEmpty(result)) {
            result = OSUtil.getBundleId(CustomApplication.getAppContext());
        }

        return result;
    }

    protected static String getAISBundleId() {
        String result = AppData.getProperty("alternativeBundleId");

        if (StringUtil.isEmpty(result)) {
            result = OSUtil.getPackageName(CustomApplication.getAppContext());
        } else {
            // Strip the trailing "android" from the bundle id
            if (result.endsWith(OS_TYPE_VALUE)) {
                result = result.substring(0, result.length()-OS_TYPE_VALUE.length());
            }
        }

        return result;
    }

    protected static String getStoreValue() {
        return AppData.getApplicationStore().name();
    }

    /**
     * A MD5 function to calculate API key signature for the requests
     *
     * @param string - the value to hash
     * @return
     */
    @Deprecated
    public static String md5(String string) {
        return CryptoUtil.md5(string);

    }

    @Deprecated
    public static String sha1(String string) {
        return CryptoUtil.sha1(string);
    }

    /**
     * Helper method that takes a map of key->params and returns their representation in a form that can be used in
     * the query string.
     *
     * @param params
     * @param doEncode
     * @return
     */
    protected static String prepareUrlParams(Map<String, String> params, boolean doEncode) {
        StringBuffer result = new StringBuffer();

        int count = 0;
        if (params != null) {
            // Pairs are joined with & in the map's own order. Only values are encoded, and a null
            // value is written as "null"; for example, {a="x y", b="1"} gives a=x+y&b=1.
            for (String key : params.keySet()) {
                if (count > 0) {
                    result.append("&");
                }

                String value = params.get(key);
                if (doEncode && value != null) {
                    value = URLEncoder.encode(value);
                }

                result.append(key).append("=").append(value);
                count++;
            }
        }

        return result.toString();
    }


    /**
     * Use this async task to execute all load tasks
     */
    private class JsonAsyncTask extends AsyncTask<String, Void, APLoader> {



        Class<APLoader> loaderClass;
        Exception exception = null;

        public JsonAsyncTask(AsyncTaskListener<String> taskListenrt, Class loaderClass) {
            // Writes the listener into the outer loader's field, which loadBean already passed in,
            // so the callbacks reach that same object.
            asyncTaskListener = taskListenrt;
            this.loaderClass = loaderClass;

        }

        protected void onPreExecute() {
            asyncTaskListener.onTaskStart();
        }

        private String escapeJson(String json){
        	// Drops the question mark after these words anywhere in the text, in keys or values,
        	// so keys such as "free?" match Java field names.
        	json = json.replaceAll("permanent\\?", "permanent");
        	json = json.replaceAll("time_balance\\?", "time_balance");
        	json = json.replaceAll("free\\?", "free");
        	json = json.replaceAll("trial\\?", "trial");
        	return json;
        }
        
        protected APLoader doInBackground(String... urls) {
            String json = null;
            APLoader result = null;
            
            // Example: a 503 on each try sleeps 3 seconds twice and then reports the third
            // failure; a success breaks out at once.
            for (currentTry = 0; currentTry<MAX_TRIES; ++currentTry){
            	try{
	            	if (doPost) {
	                    json = ServerUtil.doPost(urls[0]);
	                } else {
	                    json = ServerUtil.doGet(urls[0]);
	                }
	
	                APLogger.debug(TAG, json);
	                json = escapeJson(json);
	                result =  fromJson(json);
	                break;
            	} catch (APException.APConnectionException ex) {
            		// Only the first two tries may retry, and only when retry accepts the error.
            		if (currentTry<MAX_TRIES-1 && retry(ex)){
            			try {
            				Thread.sleep(3000);
            			} catch (InterruptedException e){}
            		} else {
            			exception = ex;
            			break;  //no more retries
            		}
            	} catch (Throwable ex) {
            		APLogger.debug(TAG, "Failed to parse " + loaderClass.getSimpleName());
                    exception = new APException.APJsonParseException(ex);
                    break;
            	}
            }
            return  result;
        }

        /**
         * Runs on the main thread. On success, result is the loader that fromJson returned, which
         * may be a new instance rather than this one.
         */
        protected void onPostExecute(APLoader result) {
            if (exception != null) {
                asyncTaskListener.handleException(exception);
            } else {
                handleLoadResult(result);

                // Pick the relevant bean from our bean-generator
                APModel bean  = result.getBean();
                asyncTaskListener.onTaskComplete(bean);
            }
        }
    }
    
    public boolean retry(Exception ex){
    	boolean result = false;
    	// Retries on a message containing "reset by peer" or on a connection exception with status
    	// 500 or higher; a 404, for instance, fails at once.
    	if ( (!StringUtil.isEmpty(ex.getMessage()) && ex.getMessage().contains("reset by peer")) ||
    		 ((ex instanceof APException.APConnectionException) && ((APException.APConnectionException)ex).getStatusCode()>=500)){
    		result = true;
    		APLogger.debug(TAG, "Handling retry # " + (currentTry+1));
    	}
    	return result;
    }

    protected APLoader fromJson(String json){
        Gson gson = new Gson();
        // Gson creates a new object of the concrete class and fills its non-transient fields from
        // matching JSON keys.
        return  gson.fromJson(json,this.getClass());
    }

    /**
     * dummy implementation that can be used to ignore the callback
     */
    public static class DummyAsyncTaskListener implements AsyncTaskListener{
        @Override
        public void onTaskStart() {}

        @Override
        public void onTaskComplete(Object result) {}

        @Override
        public void handleException(Exception ex) {}
    }
}
