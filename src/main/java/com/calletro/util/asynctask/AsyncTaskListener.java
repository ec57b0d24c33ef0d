package com.calletro.util.asynctask;

/**
 * Callbacks of an asynchronous task: onTaskStart first, then either onTaskComplete with the
 * result or handleException with the failure.
 */
public interface AsyncTaskListener<T> {

	public void onTaskStart();

	public void onTaskComplete(T result);

	public void handleException(Exception e);
}
