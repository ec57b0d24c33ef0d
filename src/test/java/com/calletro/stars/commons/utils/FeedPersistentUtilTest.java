/*
 * Exercises FeedPersistentUtil's per-episode answers and welcome-back flags, and its per-timeline
 * last feed replacement time. Answers are keyed by episode and question, and a later answer
 * overwrites an earlier one. deleteUnnecessaryEpisodeData keeps only the episode it is given. The
 * replacement time falls back to the cached timeline's feed_replacement_settings time until one is
 * stored.
 */
package com.calletro.stars.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class FeedPersistentUtilTest {

	@Test
	public void answersPerEpisodeKeepTheLastAndOnlyTheCurrentEpisodeSurvivesCleanup() {
		FeedPersistentUtil.setInlineQuestionAnswered("ep1", "q1", "a1");
		FeedPersistentUtil.setInlineQuestionAnswered("ep1", "q2", "a3");
		// Overwrites q1's a1 in ep1, so it reads a2 below, while ep2's q1 stays separate.
		FeedPersistentUtil.setInlineQuestionAnswered("ep1", "q1", "a2");
		FeedPersistentUtil.setInlineQuestionAnswered("ep2", "q1", "a1");
		FeedPersistentUtil.setWelcomeBackShowed("ep1");
		FeedPersistentUtil.setWelcomeBackShowed("ep2");
		assertEquals("a2", FeedPersistentUtil.getAnswerQuestionAnswered("ep1", "q1"));
		assertEquals("a3", FeedPersistentUtil.getAnswerQuestionAnswered("ep1", "q2"));
		assertNull(FeedPersistentUtil.getAnswerQuestionAnswered("ep1", "q3"));

		// ep2 is the episode to keep; all of ep1's data, answers and welcome-back flag alike, is
		// dropped.
		FeedPersistentUtil.deleteUnnecessaryEpisodeData("ep2");
		assertNull(FeedPersistentUtil.getAnswerQuestionAnswered("ep1", "q1"));
		assertFalse(FeedPersistentUtil.isWelcomeBackShowed("ep1"));
		assertEquals("a1", FeedPersistentUtil.getAnswerQuestionAnswered("ep2", "q1"));
		assertTrue(FeedPersistentUtil.isWelcomeBackShowed("ep2"));
	}

	@Test
	public void lastFeedReplacementDefaultsToTheTimelinesSetting() {
		// time is a string in the JSON yet is read back as the long 1400000000.
		AppData.setProperty(FeedUtil.TIMELINES, "[{'id':'t1','type':'feed','feed_replacement_settings':{'time':'1400000000'}}]");
		assertEquals(1400000000L, FeedPersistentUtil.getLastTimeFeedReplaced("t1"));
		FeedPersistentUtil.updateLastTimeFeedReplaced("t1", 1500000000L);
		assertEquals(1500000000L, FeedPersistentUtil.getLastTimeFeedReplaced("t1"));
	}
}
