/*
 * Posts a user's answer to an inline question at a given URL and relays the server's raw string
 * reply, or the failure, to the caller's listener. The request parameters pair the identity
 * service UUID with the question and answer ids, and each stage of the request is logged.
 */
package com.calletro.stars.commons.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.calletro.identityservice.AISUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

public class InlineQuestionPostAnswer {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected String mUrl;
    protected String mQuestionId;
    protected String mAnswerId;
    protected AsyncTaskListener<String> mListener;
    protected Context mContext;

    public InlineQuestionPostAnswer(Context context, String url, String questionId, String answerId, AsyncTaskListener<String> listener){
        mContext = context;
        mUrl = url;
        mQuestionId = questionId;
        mAnswerId = answerId;
        mListener = listener;
    }

    public void postAnswer(){
        HashMap<String, String> params = new HashMap<>();
        // The bracketed keys group the three values under user_answer in the request parameters.
        params.put("user_answer[user_id]", AISUtil.getUUID());
        params.put("user_answer[question_id]", mQuestionId);
        params.put("user_answer[answer_id]", mAnswerId);

        HttpTask task = new HttpTask(mUrl, HttpTask.ActionType.POST, ServerUtil.EncodingFormat.Default, params,  new AsyncTaskListener<String>(){

            @Override
            public void onTaskStart() {
                APLogger.debug(TAG, "onTaskStart");
            }

            @Override
            public void onTaskComplete(String result) {
                APLogger.debug(TAG, "result: "+result);
                mListener.onTaskComplete(result);
            }

            @Override
            public void handleException(Exception e) {
                APLogger.debug(TAG, "failed to post answer "+e.getMessage());
                mListener.handleException(e);
            }
        });
        // Runs on the shared thread pool executor, so this post can run alongside other AsyncTasks
        // rather than wait behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
