package com.calletro.util.server;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Only the first argument is used. The listener gets the last URL reached before followRedirect
 * returns null or a URL already visited. That is the original URL when there is no redirect.
 */
public class RedirectTrackerTask extends AsyncTask<String, Void, String> {

    private static final String TAG =RedirectTrackerTask.class.getSimpleName();
    private AsyncTaskListener<String> listener;

    public RedirectTrackerTask(final AsyncTaskListener<String> listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... origUrl) {

        String location = origUrl[0];

        final long startTime = new Date().getTime();

        Log.d(TAG, "Original url:: " + location);

        String redirectLocation = APHttpClient.followRedirect(origUrl[0]);
        final Set<String> visited = new HashSet<String>();
        visited.add(location);
        // There is no hop limit. The loop ends when followRedirect returns null or a visited URL.
        while (redirectLocation != null && visited.add(redirectLocation)) {
            location = redirectLocation;
            redirectLocation = APHttpClient.followRedirect(redirectLocation);
        }

        Log.d(TAG, "Final url:: " + location);

        final long endTime = new Date().getTime();
        APLogger.debug(TAG, "Load time for RedirectTrackerTask : " + origUrl[0] + "\n"
                + (endTime - startTime) / 1000.0 + " Seconds");

        return location;

    }

    @Override
    protected void onPostExecute(String result) {
        listener.onTaskComplete(result);
    }

}
