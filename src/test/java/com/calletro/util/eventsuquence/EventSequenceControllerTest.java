/*
 * Drives an EventSequenceView through a three-event sequence in Robolectric. The view is built,
 * handed to an EventSequenceController along with the parsed sequence, and shown before the
 * sequence is started. The checks follow the sequence's clock: the markers drawn on show(), the
 * first event's title and page, the next-event button when a later event falls due while an
 * open-ended one is still up, the switch on close, and the display hiding after the last event's
 * duration. stop() then ends the controller's timing.
 */
package com.calletro.util.eventsuquence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.loader.json.APProgramSequenceLoader;
import com.calletro.model.APEventSequence;
import com.calletro.util.OSUtil;
import com.calletro.util.eventsuquence.ui.EventSequenceView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class EventSequenceControllerTest {

	@Test
	public void eventsShowAtTheirSecondAndOneMoreWaitsBehindTheNextButton() throws Exception {
		// The activity is fully set up so the view has a window to inflate and lay out in.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a VOD sequence as APProgramSequenceLoader parses it; the questionnaire has no duration: the user closes it
		APEventSequence sequence = (APEventSequence) new Gson().fromJson("{'event_sequence':{'id':'s1','name':'Show','duration':4,'events':["
				+ "{'id':'v1','name':'Vote','type':'questionnaire','starts_at':0,'duration':0,'link':{'url':'http://quiz.example/vote'}},"
				+ "{'id':'i1','name':'Backstage','type':'image','starts_at':1,'duration':2,'image_url':'http://img.example/b.png'},"
				+ "{'id':'h1','name':'Hidden','type':'url','starts_at':2,'hidden':true}]}}", APProgramSequenceLoader.class).getBean();
		EventSequenceView view = new EventSequenceView(activity);
		// Setting the view as content attaches it, so findViewById and visibility changes behave
		// as they do on a device.
		activity.setContentView(view);
		// The controller is bound to this view and sequence, and show() runs before
		// startSequence(), so the markers exist before any event starts.
		EventSequenceController controller = new EventSequenceController(view, sequence);
		view.show();
		// one marker per visible event, and the filler
		assertEquals(3, ((ViewGroup) view.findViewById(OSUtil.getResourceId("eventMarkersContainer"))).getChildCount());

		// Title and button are looked up once; the Idle.until conditions below poll them until the
		// sequence's timer changes them.
		TextView title = view.findViewById(OSUtil.getResourceId("eventTitle"));
		View next = view.findViewById(OSUtil.getResourceId("showNextEventBtn"));
		controller.startSequence();
		// Vote starts at second 0, so its title appears right after the start, and its link is
		// loaded into the event WebView.
		Idle.until("first event shown", () -> "Vote".equals(title.getText().toString()));
		assertEquals("http://quiz.example/vote", shadowOf((WebView) view.findViewById(OSUtil.getResourceId("eventWebView"))).getLastLoadedUrl());
		// Backstage falls due at second 1 while Vote, having no duration, is still open, so the
		// controller offers the next button instead of replacing the open event.
		Idle.until("second event waiting", () -> next.getVisibility() == View.VISIBLE);

		// Closing the questionnaire brings the waiting event on at once, so the title changes and
		// the button hides with no wait.
		view.findViewById(OSUtil.getResourceId("closeButton")).performClick();
		assertEquals("Backstage", title.getText().toString());
		assertEquals(View.GONE, next.getVisibility());
		// Backstage lasts 2 seconds and Hidden is never shown, so after that the whole display
		// container goes GONE.
		Idle.until("second event ended", () -> view.findViewById(OSUtil.getResourceId("displayContainer")).getVisibility() == View.GONE);
		// stop() ends the sequence's timing so no tick runs on after this test.
		controller.stop();
	}
}
