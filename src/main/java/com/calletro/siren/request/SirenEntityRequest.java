package com.calletro.siren.request;

import com.calletro.siren.components.Action;
import com.calletro.siren.components.Field;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handling entity request (decoupled from inner logic of the actions/navigation),
 * executes the request via {@link SirenBaseRequest} parent and return the result.
 */
public class SirenEntityRequest extends SirenBaseRequest{

    /**
     * Headers are always null here, so Content-Type is the only header set by the base class.
     */
    public SirenEntityRequest( String url, Action.Method method, Map<String, Object> params, List<Field> requiredParams, String contentType, AsyncTaskListener<String> listener){
        super(url, method, null, withRequiredParams(params, requiredParams), contentType, listener);
    }

    /**
     * The params, with the value of each required field that they leave out.
     */
    private static Map<String, Object> withRequiredParams(Map<String, Object> params, List<Field> requiredParams) {
        if (requiredParams == null || requiredParams.isEmpty()) {
            return params;
        }
        Map<String, Object> allParams = new HashMap<>(params);
        for (Field field : requiredParams) {
            if (field.getValue() != null && !allParams.containsKey(field.getName())) {
                allParams.put(field.getName(), field.getValue());
            }
        }
        return allParams;
    }

    @Override
    protected void handleResponse(String json) {
        // The response is passed on as an unparsed JSON string.
        mListener.onTaskComplete(json);
    }
}
