/*
 * Operations ADPlayListController calls on its host to load and play ads and main content, report
 * timing, and say whether mid-rolls may play.
 */
package com.calletro.util.ads.ima;

public interface ADPlaylistI {
    public void loadImaAd(String url);

    public long getCurrentPosition();

    public int getDuration();

    public void playVideo();

    public void playImaAD();

    public void stopImaAD();

    public void onImaPlaylistFinished();

    boolean shouldPlayMiddRoll();

    public void onPauseRequest();

    public void onResumeRequest();

    public void onVideoStart();


}
