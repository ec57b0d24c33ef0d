/*
 * Checks which state NextProgramHandler settles on for one program, and which program it then
 * reports as next, when the start and end times arrive in the formats the admin API uses.
 * assertState builds a handler, stops it at once and reads both values, so what is checked is what
 * the constructor worked out. A second test gives a handler a program that ends a second later,
 * stops it, and waits past that end to show its state listener hears nothing.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calletro.CalletroTestRunner;
import com.calletro.model.APProgram;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The screen-off view's program state, as NextProgramHandler reads the times the admin API sends (DateUtil). */
@RunWith(CalletroTestRunner.class)
public class NextProgramHandlerTest {
	/**
	 * Read once for the whole class. Every time is a whole hour away from it, so a run that starts
	 * a few seconds late still lands in the same window.
	 */
	static final OffsetDateTime NOW = OffsetDateTime.now(ZoneOffset.UTC);
	/**
	 * A literal 'UTC' suffix with no offset field, so these strings are only right because NOW is
	 * in UTC.
	 */
	static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss 'UTC'");

	/** Server times "yyyy/MM/dd HH:mm:ss UTC", ISO 8601 with Z, and with millis and an offset (read as that offset). */
	@Test
	public void stateFollowsTheProgramsTimesInEachServerFormat() {
		// Started an hour ago and ends in an hour, so it is on air and is also reported as the
		// next program.
		APProgram onAir = program(NOW.minusHours(1).format(SERVER), NOW.plusHours(1).format(SERVER));
		assertState(NextProgramHandler.STATE_PROGRAM_RUNNING, onAir, onAir);

		DateTimeFormatter isoZ = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
		APProgram later = program(NOW.plusHours(1).format(isoZ), NOW.plusHours(2).format(isoZ));
		assertState(NextProgramHandler.STATE_NO_PROGRAM_RUNNING, later, later);

		// ended an hour ago, though its wall-clock time at +02:00 is still to come in UTC
		OffsetDateTime plus2 = NOW.withOffsetSameInstant(ZoneOffset.ofHours(2));
		DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
		// With NOW at 12:00Z, plus2 is 14:00+02:00, so the program runs 12:00+02:00 to
		// 13:00+02:00, which is 10:00Z to 11:00Z. Read as UTC wall clock, 13:00 would still be
		// ahead.
		assertState(NextProgramHandler.STATE_NO_PROGRAMS, program(plus2.minusHours(2).format(iso), plus2.minusHours(1).format(iso)), null);
	}

	@Test
	public void aStoppedHandlerNoLongerFollowsTheProgram() throws Exception {
		// The end is one second away, inside the 1.5 s sleep below, so a handler still following
		// the program would reach its end during the wait.
		NextProgramHandler handler = new NextProgramHandler("1001", "5001", program(NOW.minusHours(1).format(SERVER), OffsetDateTime.now(ZoneOffset.UTC).plusSeconds(1).format(SERVER)));
		List<Integer> states = new CopyOnWriteArrayList<Integer>();
		handler.setStateChangeListener((state, nextProgram, channelId, channelIsLive) -> states.add(state));
		handler.stop();
		// 1500 ms is longer than the one second left before the program ends.
		Thread.sleep(1500);
		assertEquals(List.of(), states);
	}

	/**
	 * stop comes before the reads, so both values must already be set by the constructor.
	 */
	static void assertState(int state, APProgram first, APProgram next) {
		NextProgramHandler handler = new NextProgramHandler("1001", "5001", first);
		handler.stop();
		assertEquals(state, handler.getCurrentState());
		assertSame(next, handler.getNextProgram());
	}

	static APProgram program(String startsAt, String endsAt) {
		APProgram program = new APProgram();
		program.setStarts_at(startsAt);
		program.setEnds_at(endsAt);
		return program;
	}
}
