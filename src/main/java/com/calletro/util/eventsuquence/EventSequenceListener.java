/*
 * Callbacks a sequence generator sends when playback starts, when it crosses event start and end
 * seconds, on each one-second tick, and when it finishes.
 */
package com.calletro.util.eventsuquence;

import com.calletro.model.APSequencedEvent;

public interface EventSequenceListener {

	public abstract void onEvent(APSequencedEvent event);

	public abstract void onEventEnded(APSequencedEvent event);

	public abstract void onSequenceStarted(int currentPosition);
	
	public abstract void onSequenceEnded();

	public abstract void omTimerTick(int currentPosition);
}
