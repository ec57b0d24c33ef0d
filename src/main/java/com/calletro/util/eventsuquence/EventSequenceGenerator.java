/*
 * Turns an event sequence into timed callbacks. On construction it indexes the events by start
 * second and by end second. start or play then runs a java.util.Timer that, every 1000 ms, takes
 * the current position in seconds, advances it by one and hands the taken second to the UI thread.
 * There handleTimeTick reports ended events, then started events, then the tick to the listener.
 * currentEventTime is the shared position, written by the timer thread and, under the instance
 * lock, by seeks.
 */
package com.calletro.util.eventsuquence;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import com.calletro.model.APEventSequence;
import com.calletro.model.APSequencedEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public  class EventSequenceGenerator {
	boolean isLiveSequenece = false;
	EventSequenceListener listener;
	APEventSequence eventSequence;
	SparseArray<ArrayList<APSequencedEvent>> event2StartTime;
	SparseArray<ArrayList<APSequencedEvent>> event2EndTime;
	Activity mContext;
	Timer timer;
	int currentEventTime = 0;
	private boolean _isPlaying;
	private boolean firstReportedSequenceEnded = false;
	private static final String TAG = EventSequenceGenerator.class.getSimpleName();
	
	public EventSequenceGenerator(Activity context, APEventSequence eventSequence, EventSequenceListener listener){
		this.mContext = context;
		this.eventSequence = eventSequence;
		this.isLiveSequenece = eventSequence.isLiveSequence();
		this.listener = listener;
		setUp();	
	}
	
	// Index events by the second they start at and, if they have a duration, by the second they end at
	private void setUp() {
		List<APSequencedEvent> events = eventSequence.getEvents();
		event2StartTime = new SparseArray<ArrayList<APSequencedEvent>>();
		event2EndTime = new SparseArray<ArrayList<APSequencedEvent>>();
		if (events != null) {
			for (APSequencedEvent event : events) {
				int startTime = event.getStarts_at();
				if (event2StartTime.get(startTime) != null) {
					event2StartTime.get(startTime).add(event);
				} else {
					ArrayList<APSequencedEvent> temp = new ArrayList<APSequencedEvent>();
					temp.add(event);
					event2StartTime.put(startTime, temp);

				}
				// getDuration here is a length, so the end key is start plus length. An event at
				// second 10 lasting 5 lands under key 10 in the start index and key 15 in the end
				// index. A zero or negative length gives no end entry, so onEventEnded is never
				// sent for that event.
				int endTime = event.getDuration();
				if (endTime > 0) {
					int normalizedEndTime = startTime + endTime;
					if (event2EndTime.get(normalizedEndTime) != null) {
						event2EndTime.get(normalizedEndTime).add(event);
					} else {
						ArrayList<APSequencedEvent> temp = new ArrayList<APSequencedEvent>();
						temp.add(event);
						event2EndTime.put(normalizedEndTime, temp);

					}
				}
			}
		}
	}


	public void start(){
		if (this.isLiveSequenece) {
			Log.d(TAG, "start::currentTime:: " + new Date(System.currentTimeMillis()));
			Log.d(TAG, "start::startTime:: " + new Date(eventSequence.getStartTimeMillis()));

			// Live sequences begin at the whole seconds elapsed since the sequence started: a
			// start 90,500 ms ago gives position 90.
			currentEventTime = (int) ((System.currentTimeMillis() - eventSequence.getStartTimeMillis()) / 1000);
			
		} else {
			Log.d(TAG, "start::startTime VOD:: " + eventSequence.getStartTimeMillis());

			// Otherwise the stored start value, taken as milliseconds and divided down to seconds,
			// is the starting position.
			currentEventTime = (int) ((eventSequence.getStartTimeMillis()) / 1000);
		}
		Log.d(TAG, "start::currentEventTime:: " + currentEventTime);
		Log.d(TAG, "start::isLiveSequenece:: " + isLiveSequenece);

		listener.onSequenceStarted(currentEventTime);
		startCurrentPositionTimer();
		_isPlaying = true;
		
	}	

	public void play(){
		startCurrentPositionTimer();
		_isPlaying = true;
	}
	
	public void pause(){
		Log.d(TAG, "pause");
		stopCurrentPositionTimer();
		_isPlaying = false;
	}
	
	/**
	 * A temporary pause stops ticking but leaves _isPlaying set, so a later setCurrentEventTime,
	 * as after a seekbar drag, restarts the timer on its own.
	 */
	public void pause(boolean temporaryPause){
		if (temporaryPause) {
			stopCurrentPositionTimer();
		} else {
			pause();
		}
	}
	
	public void stop(){
		Log.d(TAG, "stop");
		stopCurrentPositionTimer();
		currentEventTime = 0;
		_isPlaying = false;

	}
	
	public void setCurrentEventTime(int currentEventTime) {
		Log.d(TAG, "setCurrentEventTime:: " + currentEventTime);

		synchronized (this) {
			this.currentEventTime = currentEventTime;
			// Restarting replaces the timer, and the new timer's first tick fires at once and
			// reports the new position.
			stopCurrentPositionTimer();
			if (_isPlaying) {
				startCurrentPositionTimer();
			}
		}
	}
	
	private void handleTimeTick(final int timeTick){
		// Reaching the sequence duration ends it. The flag is set only here, so onSequenceEnded is
		// reported at most once per generator, and later ticks past the end return without
		// callbacks.
		if (timeTick >= eventSequence.getDuration()){
			if (!firstReportedSequenceEnded){
				firstReportedSequenceEnded = true;
				stopCurrentPositionTimer();
				listener.onSequenceEnded();
				Log.d(TAG, "handleTimeTick:: " + timeTick + " sequence ended" );

			} 
			return;
		}
		// Ends are handled before starts, so an event ending in the same second another begins is
		// closed first.
		if (event2EndTime.get(timeTick) != null){
			List<APSequencedEvent> events = event2EndTime.get(timeTick);
			for (APSequencedEvent event : events) {
				Log.d(TAG, "handleTimeTick:: " + timeTick + " event ended " + event.getName());
				listener.onEventEnded(event);
			}		
		}
		if (event2StartTime.get(timeTick) != null){
			List<APSequencedEvent> events = event2StartTime.get(timeTick);
			for (APSequencedEvent event : events) {
				Log.d(TAG, "handleTimeTick:: " + timeTick + " event started " + event.getName());
				listener.onEvent(event);
			}		
		}
		listener.omTimerTick(timeTick);
	}

	public synchronized void startCurrentPositionTimer() {
		// Each call creates a new Timer and does not cancel an existing one. Only the newest timer
		// advances the position; ticks of an older one are dropped.
		final Timer owner = new Timer();
		timer = owner;
		owner.schedule(new TimerTask() {
			
			public void run() {
				// The position is taken before it advances by one for every 1000 ms period, so the
				// UI thread handles the second this tick was for.
				final int timeTick;
				synchronized (EventSequenceGenerator.this) {
					if (timer != owner) {
						return;
					}
					timeTick = currentEventTime ++;
				}
				mContext.runOnUiThread(new Runnable() {
					
					public void run() {
						if (timer == owner) {
							handleTimeTick(timeTick);
						}
					}
				});
			}
		}, 0, 1000);
	}
	
	public void stopCurrentPositionTimer(){
		if (timer != null)
		try{
			timer.cancel();
		}catch (Throwable e) {}
	}
	
	public boolean isLiveSequenece() {
		return isLiveSequenece;
	}
}
