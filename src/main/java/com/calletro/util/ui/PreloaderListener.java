/*
 * Callbacks for preloader start, finish, failure and intro video end.
 */
package com.calletro.util.ui;

public interface PreloaderListener {
	public void onPreloaderStart();
	public void onPreloaderFinish();
	public void handlePreloaderException(Exception ex);
	public void onIntroVideoFinished();
}
