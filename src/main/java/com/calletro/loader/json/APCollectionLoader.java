/*
 * Fetches the items of one account collection from the JSON API, either one page or every page in
 * turn. The constructor builds the signed page URL, loadBean from the base class runs the request,
 * and fromJson parses the reply with a Collectable adapter into a fresh loader whose collection
 * field becomes the bean. For an all-pages load the caller's listener is wrapped in
 * LoadAllPagesListener. That wrapper appends each page into resultCollection, advances mPageId,
 * rebuilds queryUrl and calls loadBean again, until a page comes back with fewer than 20 items.
 */
package com.calletro.loader.json;

import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.CollectionInterfaceAdapter;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;

public class APCollectionLoader extends APLoader {

    private String mAccountId;
    private String mCollectionId;
    public static final String URL = "v{{api_version}}/accounts/{{account_id}}/collections/{{collection_id}}/items.json";
    public static final String PAGE = "page";
    private static final int MAX_COLLECTIONS_PER_PAGE = 20;
    /**
     * Set on the loader that fromJson returns, then copied into this loader by handleLoadResult;
     * getBean returns it.
     */
    protected APCollection collection;
    private int mPageId = 1;


    /**
     * Accumulator for an all-pages load: the first page's collection object, with the items of
     * later pages appended to its result list.
     */
    private APCollection resultCollection;

    /**
     * This loader will load ALL pages
     * @param accountId
     * @param collectionId
     * @param listener
     */
    public APCollectionLoader(String accountId, String collectionId,
                              AsyncTaskListener listener){
        this(accountId, collectionId, -1, listener);

    }

    /**
     * This loader will load a single page
     * @param accountId
     * @param collectionId
     * @param pageId
     * @param listener
     */
    public APCollectionLoader(String accountId, String collectionId, int pageId,
                              AsyncTaskListener listener) {
        super(listener);

        mAccountId = accountId;
        mCollectionId = collectionId;
        // A page id of 0 or below keeps page 1 and replaces the base listener with the paging
        // wrapper, which holds the caller's listener.
        if (pageId>0){
            mPageId = pageId;
        }else{
            asyncTaskListener = new LoadAllPagesListener(listener);
        }
        rePrepareQueryURL(mPageId);

    }

    private class LoadAllPagesListener implements AsyncTaskListener<APCollection>{
        private AsyncTaskListener originalListener;

        public LoadAllPagesListener (AsyncTaskListener inListener){
            originalListener = inListener;
        }

        @Override
        public void handleException(Exception e) {
            originalListener.handleException(e);
        }

        /**
         * Left empty, so the caller's onTaskStart is not forwarded for any page.
         */
        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(APCollection result) {
            List<Collectable> resultCollectables = result.getResults();
            // A full page of 20 is taken to mean more may follow. For 45 items the pages hold 20,
            // 20 and 5, so three requests run and the caller gets one callback with 45 items; with
            // exactly 40, a third request returns an empty page before completion.
            if (resultCollectables.size()== MAX_COLLECTIONS_PER_PAGE){
                if (resultCollection==null) {
                    resultCollection = result;
                } else {
                    resultCollection.getResults().addAll(resultCollectables);
                }

                // The URL must be rebuilt before loadBean, because the new task reads queryUrl
                // when it starts.
                rePrepareQueryURL(++mPageId);
                loadBean(); //start another load
            } else {
                if (resultCollection==null) {
                    resultCollection = result;
                } else {
                    resultCollection.getResults().addAll(resultCollectables);
                }
                originalListener.onTaskComplete(resultCollection);
            }
        }
    }


    public APCollectionLoader(){
    }

    @Override
    public APModel getBean() {
       return collection;
    }

    @Override
    protected void handleLoadResult(APLoader source){
        collection = (APCollection) source.getBean();
    }

    @Override
    protected APLoader fromJson(String json){
        GsonBuilder gsonBuilder=new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Collectable.class, new CollectionInterfaceAdapter());
        Gson gson=gsonBuilder.create();
        APCollection collection =  gson.fromJson(json, APCollection.class);

        APCollectionLoader result = new APCollectionLoader();
        result.collection = collection;
        return  result;
    }

    /**
     * Add here params specific to this object.
     * pass one page at a time.
     * @param pageId
     */
    private void rePrepareQueryURL(int pageId) {

        queryUrl = ServerUtil.getHostBaseUrl() + URL;
        queryUrl = queryUrl.replace("{{api_version}}",APIMajorVersion + APIMinorVersion);
        queryUrl = queryUrl.replace("{{account_id}}", mAccountId);
        queryUrl = queryUrl.replace("{{collection_id}}", mCollectionId);
        APLogger.debug(TAG, "Url " + queryUrl);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(PAGE, pageId+"");
        queryUrl = super.prepareQueryURL(queryUrl, params);


    }
}
