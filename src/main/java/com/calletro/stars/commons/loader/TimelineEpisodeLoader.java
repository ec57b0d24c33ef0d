/*
 * Builds the episodes URL for a timeline and fetches it through APJsonLoader. The overrides supply
 * that URL and pass either the raw response string or the exception, unchanged, to the listener.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class TimelineEpisodeLoader extends APJsonLoader {

    private static final String URL = "{{prefix_url}}/zones/{{zoneId}}/episodes.json";
    private static final String PREVIEW_URL = "{{prefix_url}}/zones/dummy/episodes/preview.json";
    private AsyncTaskListener<String> listener;
    private String queryUrl;

    public TimelineEpisodeLoader(String timelineId, AsyncTaskListener<String> listener) {
        this(timelineId, listener, false);
    }

    public TimelineEpisodeLoader(String timelineId, AsyncTaskListener<String> listener, boolean isPreview) {
        this.listener = listener;
        // Preview mode uses a fixed zone path and ignores timelineId. Otherwise the zone
        // placeholder is filled from FeedUtil.getTimezoneId(timelineId).
        if (isPreview) {
            queryUrl = PREVIEW_URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
        } else {
            // The prefix is replaced first and the zone in a second pass on that result. Example:
            // prefix P first gives P/zones/{{zoneId}}/episodes.json.
            queryUrl = URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
            queryUrl = queryUrl.replace("{{zoneId}}", FeedUtil.getTimezoneId(timelineId));
        }
    }

    @Override
    protected String getQueryUrl() {
        return queryUrl;
    }

    @Override
    protected void handleResponse(String response) {
        listener.onTaskComplete(response);
    }

    @Override
    protected void handleError(Exception e) {
        listener.handleException(e);
    }
}
