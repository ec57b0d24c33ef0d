package com.calletro.siren.util;

import com.calletro.siren.components.Action;
import com.calletro.siren.components.Entity;
import com.calletro.siren.components.Field;
import com.calletro.siren.components.Link;
import com.calletro.siren.components.RequestMetaData;
import com.calletro.siren.request.SirenBaseRequest;
import com.calletro.siren.request.SirenEntityRequest;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 *
 * Handling calls to the client in order to abstract the logic of actions and navigation via rel of
 * a siren entity.
 *
 */
public class SirenUtil {

    /**
     * Base call perform requests by given URL and supplied input values in pojo map.
     * After getting the result the class will convert it to a Entity type
     * and will perform an action by the supplied RequestMetaData (action/link/base etc)
     *
     * @param baseUrl           Url required for getting the initial siren object
     * @param requestMetaData   Meta data object of the bellow action/link/base
     * @param params            Holding the values in a pojo/map in order to pass to link/action/base call
     * @param mandatoryParams   Mandatory parameters passed along with the request
     * @param listener          callback listener when request is done
     */
    public static void baseCall(String baseUrl, final RequestMetaData requestMetaData, final Map<String, Object> params, final List<Field> mandatoryParams, final AsyncTaskListener<String> listener){

        // The base URL is always fetched with GET, so params go into its query string. The
        // caller's onTaskStart is never invoked.
        SirenEntityRequest request = new SirenEntityRequest(baseUrl, Action.Method.GET, params, mandatoryParams, SirenBaseRequest.JSON_MEDIATYPE, new AsyncTaskListener<String>() {
            @Override
            public void onTaskComplete(String result) {

                // ACTION and LINK parse the result as an Entity and issue a second request with
                // the same params. BASE returns the raw JSON. For any other type, the caller's
                // listener is never called.
                switch (requestMetaData.mType){
                    case ACTION:
                        doSirenAction(new Gson().fromJson(result, Entity.class), requestMetaData.mName, params, mandatoryParams, listener);
                        break;
                    case LINK:
                        navigateToLink(new Gson().fromJson(result, Entity.class), requestMetaData.mName, params, mandatoryParams, listener);
                        break;
                    case BASE:
                        listener.onTaskComplete(result);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTaskStart() {

            }

            @Override
            public void handleException(Exception exception) {
                listener.handleException(exception);

            }
        });

        request.executeRequest();
    }



    /**
     * The request will be fired to the href of the Entity's link that has the given rel
     *
     * @param resource      Unmarshalled Entity Object
     * @param relation      Rel of the required link
     * @param params        params to be passed to the link as map
     * @param listener      callback listener when request is done
     */
    public static void navigateToLink(Entity resource, String relation, Map<String, Object> params, List<Field> mandatoryParams, AsyncTaskListener<String> listener){
        // Returns null when no link carries the rel, and that value is used as the URL as is.
        String link = getLinkHref(resource, relation);

        // Always a GET, so params are appended to the link's query string.
        SirenEntityRequest request = new SirenEntityRequest(link, Action.Method.GET, params, mandatoryParams, SirenBaseRequest.JSON_MEDIATYPE, listener);
        request.executeRequest();

    }

    /**
     * The request will be fired from the action details
     * (url,method,content type will be fetched by the name of the action of the Entity)
     *
     * @param params        params to be passed to action as map
     * @param listener      callback listener when request is done
     * @param relation      Name of the required action
     * @param resource      Unmarshalled Entity Object
     */
    public static void doSirenAction(Entity resource, String relation, Map<String, Object> params, List<Field> mandatoryParams, AsyncTaskListener<String> listener){

        Action action = getAction(resource, relation);
        List<Field> requiredFields = new ArrayList<>();
        // mandatoryParams must be non-null, since addAll is called on it.
        requiredFields.addAll(mandatoryParams);
        if (null!=action){
            requiredFields.addAll(action.getFields());
            // URL, method and content type all come from the action. An empty type falls back to
            // the siren media type.
            SirenEntityRequest request = new SirenEntityRequest(action.getHref(), action.getMethod(), params, requiredFields, action.getType(), listener);
            request.executeRequest();
        }else {
            // A missing action is reported through the listener rather than thrown.
            listener.handleException(new Exception("Action not found."));
        }
    }


    /**
     *
     * @param resource      Unmarshalled Entity Object
     * @param relation      Name of the required action
     * @return Action       the first action with the given name. Return null if doesn't exist.
     */
    public static Action getAction(Entity resource, String relation){
        Action ret = null;
        // A null relation, a null resource or null actions all give null. When several actions
        // share the name, the first one wins.
        if(null != relation && null != resource && null != resource.getActions()){
            for(Action action : resource.getActions()){
                if(relation.equals(action.getName())){
                    ret = action;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     *
     * @param resource      Unmarshalled Entity Object
     * @param relation      Rel of the required link
     * @return String       the href of the first link with the given rel. Return null if doesn't exist.
     */
    public static String getLinkHref(Entity resource, String relation){
        String ret = null;
        if (null != relation && resource != null && resource.getLinks() != null){

            for(Link link : resource.getLinks()){
                if(link.getRel() != null){
                    // A link matches when relation equals one of its rel values. Links with a null
                    // rel are skipped.
                    List<String> list = Arrays.asList(link.getRel());
                    if(list.contains(relation)){
                        ret = link.getHref();
                        break;
                    }
                }
            }
        }
        return ret;
    }
}
