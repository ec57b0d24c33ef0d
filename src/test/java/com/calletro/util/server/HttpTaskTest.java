/*
 * Runs HttpTask against the server opened by StandIn.connect() and checks what reaches its
 * listener. Recorder keeps each callback's name in order, along with the result or exception. Each
 * test waits until two calls are in, the start and one ending, before checking them.
 */
package com.calletro.util.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class HttpTaskTest {

	/** Records the calls in the order they come: "start", then "done" or "error". */
	static class Recorder implements AsyncTaskListener<String> {
		final List<String> calls = new ArrayList<String>();
		String result;
		Exception exception;

		@Override
		public void onTaskStart() {
			calls.add("start");
		}

		@Override
		public void onTaskComplete(String result) {
			calls.add("done");
			// result stays null unless onTaskComplete runs, which the error case relies on.
			this.result = result;
		}

		@Override
		public void handleException(Exception e) {
			calls.add("error");
			exception = e;
		}
	}

	@Before
	public void connect() throws Exception {
		// Every test requests pages under StandIn.base(), so the server is connected first.
		StandIn.connect();
	}

	@Test
	public void getReportsThePageToItsListener() throws Exception {
		Recorder listener = new Recorder();
		// execute() returns at once and the callbacks arrive later, hence the wait below.
		new HttpTask(StandIn.base() + "/files/about.html", listener).execute();

		// Two calls means the start plus exactly one of done or error.
		Idle.until("answered", () -> listener.calls.size() == 2);
		assertEquals("[start, done]", listener.calls.toString());
		assertTrue(listener.result, listener.result.contains("<html"));
	}

	@Test
	public void httpErrorReachesHandleExceptionWithItsStatus() throws Exception {
		Recorder listener = new Recorder();
		new HttpTask(StandIn.base() + "/files/none.html", listener).execute();

		Idle.until("answered", () -> listener.calls.size() == 2);
		assertEquals("[start, error]", listener.calls.toString());
		// A 404 from the server becomes an APConnectionException carrying that status code, and
		// onTaskComplete never runs, so result is still null.
		assertTrue(listener.exception instanceof APException.APConnectionException);
		assertEquals(404, ((APException.APConnectionException) listener.exception).getStatusCode());
		assertNull(listener.result);
	}
}
