/*
 * Loads several inline questions in one go, tags each with its entry id and reports one combined
 * list once every request has finished. A shared counter starts at the number of inputs. Each
 * callback, success or failure, lowers it under the object lock, and the last callback decides the
 * outcome. A single loaded question counts as success, even when the others failed.
 */
package com.calletro.stars.commons.loader;

import android.os.AsyncTask;

import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.model.EntryIdToQuestion;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class InlineQuestionsLoadingTask extends AsyncTask<EntryIdToQuestion, Void, List<String>> {

	protected int mNumOfRequests;
	ArrayList<APInlineQuestion> mResults = new ArrayList<>();
	AsyncTaskListener<List<APInlineQuestion>> mListener;
	Exception mException;

	private class InlineQuestionListener implements AsyncTaskListener<APInlineQuestion> {

		String entryId;

		public InlineQuestionListener(String entryId){
			this.entryId = entryId;
		}
		@Override
		public void onTaskStart() {
		}

		@Override
		public void onTaskComplete(APInlineQuestion result) {
			// Tags the parsed question with the entry it belongs to, because the loader only knows
			// the URL.
			result.setEntryId(entryId);
			mResults.add(result);
			decrementNumOfRequests();
		}

		@Override
		public void handleException(Exception e) {
			mException = new Exception("failed to load all inline questions");
			decrementNumOfRequests();
		}
	}

	public InlineQuestionsLoadingTask(AsyncTaskListener<List<APInlineQuestion>> listener){
		mListener = listener;
	}

	@Override
	protected List<String> doInBackground(EntryIdToQuestion... params) {
		// Set before any loader starts, because each callback lowers this count.
		mNumOfRequests = params.length;
		for (int i = 0; i < params.length; i++) {
			InlineQuestionLoader loader = new InlineQuestionLoader(params[i].getQuestionUrl(), new InlineQuestionListener(params[i].getId()));
			loader.doQuery();
		}
		return null;
	}

	// reports to the listener once every request has finished
	private synchronized void decrementNumOfRequests(){
		mNumOfRequests--;
		if(mNumOfRequests == 0){
			// With three requests and one success, a list of one is delivered, and with no
			// successes the last stored failure goes to handleException.
			if(mResults.size()>0){
				mListener.onTaskComplete(mResults);
			}
			else{
				mListener.handleException(mException);
			}
		}
	}

}
