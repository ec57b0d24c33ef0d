/*
 * Shows a sequence as a seekbar timeline with event markers and a display area for the current
 * event, and receives the generator's callbacks through the controller. The controller's
 * constructor calls setUp, which sizes the seekbar to the sequence duration, lays out the markers
 * and starts a timed analytics event that ends when the view is detached. Each tick moves the
 * seekbar. An event that starts while another is shown is held as nextEvent, reachable through the
 * next-event button, instead of replacing the shown one.
 */
package com.calletro.util.eventsuquence.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APEventSequence;
import com.calletro.model.APSequencedEvent;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.eventsuquence.EventSequenceController;
import com.calletro.util.eventsuquence.EventSequenceListener;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSequenceView extends RelativeLayout implements EventSequenceListener {
	protected APVideoViewWrapper player;
	protected SeekBar seekbar;
	protected EventSequenceController sequenceController;
	protected ViewGroup eventMarkersContainer;
	protected APEventSequence eventSequence;
	protected boolean seekingActionInProgress;
	SequencedEventDisplay sequencedEventDisplay;
	protected View showNextEventBtn;
	protected APSequencedEvent nextEvent;
	
	public EventSequenceView(Context context) {
		this(context, null);
	}

	public EventSequenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(OSUtil.getLayoutResourceIdentifier("event_sequence_view"), this, true);
	    
	    // Stays hidden until show() is called.
	    this.setVisibility(View.GONE);
	    
	    seekbar = (SeekBar) findViewById(OSUtil.getResourceId("seekbar"));
	    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// A drag ends by clearing the displayed events and moving the generator to the chosen
			// second, which restarts ticking if playback was on before the drag.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (player != null)
					player.seekTo(seekBar.getProgress());
				sequencedEventDisplay.clear();
				sequenceController.setCurrentEventTime(seekBar.getProgress());
				seekingActionInProgress = false;
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekingActionInProgress = true;
				// A temporary pause stops ticks without marking playback as stopped, so the
				// seekbar is not moved under the finger and ticking can resume after the drag.
				sequenceController.pause(true);
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
	    
	    eventMarkersContainer = (ViewGroup) findViewById(OSUtil.getResourceId("eventMarkersContainer"));
	    sequencedEventDisplay = (SequencedEventDisplay) findViewById(OSUtil.getResourceId("displayContainer"));
	    sequencedEventDisplay.setEventSequenceView(this);
	    showNextEventBtn = findViewById(OSUtil.getResourceId("showNextEventBtn"));
		if (showNextEventBtn != null) {
			showNextEventBtn.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					if (nextEvent != null){
						sequencedEventDisplay.setEvent(nextEvent);
						setNextEventState(null);

						AnalyticsAgentUtil.logEvent("Events sequence - New button");
					}
				}
			});
		}

	    
	}

	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AnalyticsAgentUtil.endTimedEvent("Events sequence - Timeline session duration");

	}
	
	public void show() {
		this.setVisibility(View.VISIBLE);
	}
	
	public void setUp(EventSequenceController sequenceController){
		this.sequenceController = sequenceController;
		eventSequence = sequenceController.getEventSequence();
		seekbar.setMax(eventSequence.getDuration());
		// Live sequences get the same thumb but a disabled seekbar, since their position follows
		// the clock from the sequence start.
		if (!sequenceController.isLiveSequenece()) {
			seekbar.setThumb(getContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("sq_seek_button")));
		} else {
			seekbar.setThumb(getContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("sq_seek_button")));
			seekbar.setEnabled(false);
		}
		renderEventsPreview();
		
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("Name", eventSequence.getName());
		params.put("Event sequence", eventSequence.getId());
		// A null event list counts as zero events.
		int eventsNum = eventSequence.getEvents() == null ? 0 : eventSequence.getEvents().size();
		params.put("Number of events", ""+ eventsNum);
		
		AnalyticsAgentUtil.logTimedEvent("Events sequence - Timeline session duration", params);
		
	}
	
	protected void renderEventsPreview(){
		List<APSequencedEvent> events = eventSequence.getEvents();
		if (events != null) {
			for (APSequencedEvent event : events) {
				if (!event.isHidden()) {
					renderEventPreview(event);
				}
			}

			View filler = new View(getContext());
			// The filler's weight is the time left after the last visible event's start, so the
			// markers and the filler together span the whole duration.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0, eventSequence.getDuration() - currentStep);
			filler.setLayoutParams(params);
			eventMarkersContainer.addView(filler);

		}
	}
	/**
	 * Start second of the last visible event laid out; it carries over between renderEventPreview
	 * calls.
	 */
	protected int currentStep = 0;
	protected void renderEventPreview(APSequencedEvent event) {
		View preview  = OSUtil.getLayoutInflater(getContext()).inflate(OSUtil.getLayoutResourceIdentifier("sequenced_event_preview"), null);
		// Each marker is weighted by the gap since the previous visible start. Starts at 0, 30 and
		// 90 in a 120-second sequence give weights 0, 30 and 60, and the filler gets 30. Weights
		// stay non-negative only when visible events come in ascending start order.
		LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, event.getStarts_at() - currentStep);
		currentStep = event.getStarts_at();
		preview.setLayoutParams(previewParams);
		
		String iconId = getEventIcon(event);
		((ImageView)preview.findViewById(OSUtil.getResourceId("eventTypeIcon"))).setImageResource(OSUtil.getDrawableResourceIdentifier(iconId));
		String time = StringUtil.parseDuration(event.getStarts_at() + "", false);
		((TextView)preview.findViewById(OSUtil.getResourceId("benchmark"))).setText(time);
		eventMarkersContainer.addView(preview);
	}
	
	protected String getEventIcon(APSequencedEvent event){
		String iconId;
		if (APSequencedEvent.EventTypes.video.equals(event.getType())) {
			iconId = "sq_video_event";
		} else if (APSequencedEvent.EventTypes.image.equals(event
				.getType())) {
			iconId = "sq_image_event";
		} else if (APSequencedEvent.EventTypes.questionnaire.equals(event
				.getType())) {
			iconId = "sq_questionnaire_event";
		} 
		else {
			iconId = "sq_link_event";
		}
		return iconId;
	}

	public void onSequenceStarted(int currentPosition) {
		
	}

	protected void setNextEventState(APSequencedEvent nextEvent){
		this.nextEvent = nextEvent;
		if (showNextEventBtn != null)
			showNextEventBtn.setVisibility((nextEvent == null) ? View.GONE : View.VISIBLE);
	}
	public void onEvent(APSequencedEvent event) {
		// While an event is on screen and the next-event button exists, a newly started event
		// waits as nextEvent and replaces any event already waiting. Otherwise it is displayed at
		// once and any waiting event is dropped.
		if (sequencedEventDisplay.isDisplayingEvent() && showNextEventBtn != null){
			setNextEventState(event);
		} else {
			if (showNextEventBtn != null)
				setNextEventState(null);
			sequencedEventDisplay.setEvent(event);
		}
		
	}

	public void onEventEnded(APSequencedEvent event) {
		// If the ended event is the waiting one, it was never shown, so only the wait is cleared;
		// otherwise the display closes it.
		if (nextEvent != null && event.getId().equals(nextEvent.getId()))
			setNextEventState(null);
		else
			sequencedEventDisplay.closeEvent(event);
	}

	public void onSequenceEnded() {
		sequencedEventDisplay.clear();
		if (showNextEventBtn != null)
		setNextEventState(null);
	}

	public void omTimerTick(int currentPosition) {
		seekbar.setProgress(currentPosition);
	}

	public void onUserClosedEvent(APSequencedEvent event) {
		if (nextEvent != null){
			// The waiting event is passed through onEvent before the wait is cleared.
			onEvent(nextEvent);
			setNextEventState(null);
		}
		AnalyticsAgentUtil.logEvent("Events sequence - Close button");

	}

}
