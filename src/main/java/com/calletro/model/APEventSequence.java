package com.calletro.model;

import java.util.List;

/**
 * This class represents an event sequence. Event sequence represents a list of Sequenced events.
 */
public class APEventSequence extends APModel {
	/**
	 * The start time has no separate milliseconds field: startTime is read and written by both
	 * accessor pairs.
	 */
	protected long startTime = 0;
	/**
	 * Defaults to false until it is set.
	 */
	protected boolean isLiveSequence;
	protected List<APSequencedEvent> events;
	/**
	 * No unit is stated for the duration.
	 */
	protected int duration;
	

	/**
	 * Gets the start time of the sequence
	 * @return the start time of streaming
	 */
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Returns true if this a sequence for a live stream
	 * @return true if this a sequence for a live stream
	 */
	public boolean isLiveSequence() {
		return isLiveSequence;
	}

	public void setIsLiveSequence(boolean isLiveSequence) {
		this.isLiveSequence = isLiveSequence;
	}

	/**
	 * Gets the event list
	 * @return the event list
	 */
	public List<APSequencedEvent> getEvents() {
		return events;
	}

	public void setEvents(List<APSequencedEvent> events) {
		this.events = events;
	}
	
	/**
	 * This method will get the APEventSequence start time in millisecond.
	 * @return  APEventSequence start time.
	 */
	public long getStartTimeMillis() {
        return startTime;
    }
    
    /**
     * This method will set the APEventSequence start time with time in millisecond
     * @param startTimeInMilisecond The APEventSequence start time.
     */
    public void setStartTimeMillis(long startTimeInMilisecond) {
        this.startTime = startTimeInMilisecond;
    }
    
    /**
	 * This method will get the APEventSequence duration
	 * @return  APEventSequence duration.
	 */
	public int getDuration() {
        return duration;
    }
    
    /**
     * This method will set the APEventSequence duration
     * @param duration The APEventSequence duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

}
