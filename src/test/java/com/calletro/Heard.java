package com.calletro;

import com.calletro.util.asynctask.AsyncTaskListener;

/** An AsyncTaskListener that keeps what its task reports; result() and exception() wait for it on the main looper. */
public class Heard<T> implements AsyncTaskListener<T> {
	private volatile boolean completed;
	private volatile T result;
	private volatile Exception exception;

	public void onTaskStart() {
	}

	public void onTaskComplete(T result) {
		this.result = result;
		completed = true;
	}

	public void handleException(Exception e) {
		exception = e;
	}

	/** The result the task completed with; fails if it reported an exception first. */
	public T result() throws InterruptedException {
		Idle.until("task completed", () -> completed || exception != null);
		if (exception != null) {
			throw new AssertionError("task failed", exception);
		}
		return result;
	}

	/** The exception the task reported. */
	public Exception exception() throws InterruptedException {
		Idle.until("task failed", () -> exception != null);
		return exception;
	}
}
