/*
 * Base listener for tasks that load an APModel. It keeps the context passed at construction and
 * does nothing on start. Subclasses implement onTaskComplete, and exceptions go to
 * GeneralExceptionHandler with that context.
 */
package com.calletro.util.asynctask;

import android.content.Context;

import com.calletro.loader.json.APLoader;
import com.calletro.model.APModel;
import com.calletro.util.GeneralExceptionHandler;

public abstract class APModelLoaderTaskListener implements AsyncTaskListener<APModel> {

	/**
	 * Shared with subclasses; it can be the application context instead of an Activity, as the
	 * account listener's no-argument constructor passes.
	 */
	protected Context mContext;
	protected APLoader successor = null;
	
	/**
	 * Constructor 
	 * @param context
	 */
	public APModelLoaderTaskListener(Context context) {
		mContext = context;
	}
	
	
	
	/*
	 *  (non-Javadoc)
	 * @see com.calletro.util.asynctask.AsyncTaskListener#onTaskStart()
	 */
	@Override
	public void onTaskStart() {
	}

	/*
	 *  (non-Javadoc)
	 * @see com.calletro.util.asynctask.AsyncTaskListener#onTaskComplete(com.calletro.model.APModel)
	 */
	@Override
	public abstract void onTaskComplete(APModel result);
	
	/*
	 *  (non-Javadoc)
	 * @see com.calletro.util.asynctask.AsyncTaskListener#handleException(java.lang.Exception)
	 */
	@Override
	public void handleException(Exception e) {
		GeneralExceptionHandler.handleException(mContext, e);
	}	
	
}
