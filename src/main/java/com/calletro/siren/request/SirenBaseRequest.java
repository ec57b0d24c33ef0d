package com.calletro.siren.request;

import com.calletro.siren.components.Action;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * SirenBaseRequest consists of the abstract definition of the class and it's inner listener,
 * it builds and executes the HTTP request and hands the response to the subclass.
 *
 */
public abstract class SirenBaseRequest {

    /**
     * Media type that the constructor falls back to when no content type is given. Callers also
     * pass it explicitly.
     */
    public final static String JSON_MEDIATYPE = "application/vnd.siren+json";
    protected String mUrl;
    protected HttpTask.ActionType mMethod;
    protected Map<String, String> mHeaders;
    protected String mBody;
    protected AsyncTaskListener mListener;
    /**
     * Static, and every constructor reassigns it to its own simple class name. All instances
     * therefore log under the name of the most recently built request.
     */
    public static String TAG;

    protected abstract void handleResponse(String json);

    /**
     * @param url - the URL for the request
     * @param method - the HTTP method (GET, POST, PUT, DELETE)
     * @param headers - headers needed in request
     * @param params - additional params to be passed (will be added as GET query params or as a JSON body)
     * @param contentType - the Content-Type header, defaults to the siren media type when empty
     * @param listener - callback listener when request is done
     */
    public SirenBaseRequest(String url, Action.Method method, Map<String, String> headers, Map<String, Object> params, String contentType, AsyncTaskListener listener) {

        mHeaders = new HashMap<>();
        TAG = getClass().getSimpleName();
        mUrl = url;

        // The Siren method is matched to HttpTask.ActionType by name. If no constant has the same
        // name, mMethod stays null.
        for ( HttpTask.ActionType actionType: HttpTask.ActionType.values() ){
            if (actionType.toString().equals(method.toString())){
                mMethod = actionType;
            }
        }

        contentType = StringUtil.isEmpty(contentType)?JSON_MEDIATYPE:contentType;

        // Content-Type is put before the caller's headers, so a "Content-Type" entry in headers
        // replaces it.
        mHeaders.put("Content-Type", contentType);
        if (headers!=null){
            mHeaders.putAll(headers);
        }

        // For any method other than GET, params are sent as a JSON body. For GET, they are
        // appended to the URL's query string instead.
        if(!Action.Method.GET.equals(method)){
            mBody = new Gson().toJson(params);
        }else{
            // params must be non-null here, because addParams iterates its entries.
            addParams(params);
        }

        mListener = listener;
    }

    private void addParams(Map<String, Object> params) {
        StringBuilder strBuilder = new StringBuilder(mUrl);

        strBuilder.append("?");

        // Strings are appended as they are, and String[] values are joined with commas. Anything
        // else becomes JSON with its double quotes removed. Keys and values are then URL-encoded as
        // UTF-8. For example, {"a":"x","ids":["1","2"]} gives ?a=x&ids=1%2C2 in HashMap order.
        for(Map.Entry<String,Object> entry : params.entrySet()){
            String val;
            Object object = entry.getValue();
            if(object instanceof String){
                val = (String) object;
            }else if (object instanceof String[]){
                val = StringUtil.fromArray((String[]) object, ",");
            }else{
                val = new Gson().toJson(object).replace("\"", "");
            }

            strBuilder.append(encodeParam(String.valueOf(entry.getKey()))).append("=").append(encodeParam(val)).append("&");
        }

        // drop the trailing "&" (or the "?" when there are no params)
        mUrl = strBuilder.toString();
        mUrl = mUrl.substring(0, mUrl.length() - 1);
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Executing the request via {@link HttpTask} and returning the response parsed by the inheriting subclass
     */
    public void executeRequest(){

        // Anything thrown by handleResponse is wrapped and sent to handleException, which forwards
        // it to mListener.
        HttpTask requestTask = new HttpTask(mUrl, mMethod, mHeaders, mBody, ServerUtil.EncodingFormat.Default, new AsyncTaskListener<String>(){
            @Override
            public void onTaskComplete(String result) {
                try{
                    handleResponse(result);
                    APLogger.info(TAG, "result is: " + result);
                }
                catch (Throwable e){
                    APLogger.error(TAG, "Exception occured " + result);
                    handleException(new Exception(e));
                }
            }

            @Override
            public void onTaskStart() {
                APLogger.info(TAG, "queryUrl = " + mUrl + " with body: " + mBody);
                // mListener must be non-null; it also receives start and error events.
                mListener.onTaskStart();
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "request failed: " + e.getMessage());
                mListener.handleException(e);
            }
        });
        requestTask.execute();


    }
}
