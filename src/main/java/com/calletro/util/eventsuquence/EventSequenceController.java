/*
 * Wires an EventSequenceView to an EventSequenceGenerator for one sequence. Playback commands pass
 * down to the generator, and each generator callback comes back through this class, which forwards
 * it unchanged to the view.
 */
package com.calletro.util.eventsuquence;

import android.app.Activity;

import com.calletro.model.APEventSequence;
import com.calletro.model.APSequencedEvent;
import com.calletro.util.eventsuquence.ui.EventSequenceView;

public class EventSequenceController implements EventSequenceListener {
	protected EventSequenceView sequenceView;
	protected EventSequenceGenerator eventsGenerator;
	protected APEventSequence eventSequence;
	
	public EventSequenceController(EventSequenceView sequenceView, APEventSequence eventSequence){
		this.sequenceView = sequenceView;
		// The view's context is cast to Activity, so the view must sit in an Activity. The
		// generator is built before setUp because the view's setUp asks this controller whether
		// the sequence is live, and that reads the generator.
		this.eventsGenerator = new EventSequenceGenerator((Activity)sequenceView.getContext(), eventSequence, this);
		this.eventSequence = eventSequence;
		this.sequenceView.setUp(this);
	}
	
	public void startSequence(){
		eventsGenerator.start();
	}
	
	public void play(){
		eventsGenerator.play();
	}
	
	public void pause(){
		eventsGenerator.pause();
	}
	
	public void pause(boolean temporaryPause){
		eventsGenerator.pause(temporaryPause);
	}
	
	public void stop(){
		eventsGenerator.stop();
	}

	public void onEvent(APSequencedEvent event) {
		this.sequenceView.onEvent(event);
	}

	public void onEventEnded(APSequencedEvent event) {
		this.sequenceView.onEventEnded(event);
	}

	public void onSequenceStarted(int currentPosition) {
		this.sequenceView.onSequenceStarted(currentPosition);
	}

	public void onSequenceEnded() {
		this.sequenceView.onSequenceEnded();
	}

	public void omTimerTick(int currentPosition) {
		this.sequenceView.omTimerTick(currentPosition);
	}
	
	public void setCurrentEventTime(int progress) {
		eventsGenerator.setCurrentEventTime(progress);
	}
	
	/**
	 * Reads the flag the generator copied from the sequence when it was built.
	 */
	public boolean isLiveSequenece(){
		return eventsGenerator.isLiveSequenece;
	}

	public APEventSequence getEventSequence() {
		return eventSequence;
	}
}
