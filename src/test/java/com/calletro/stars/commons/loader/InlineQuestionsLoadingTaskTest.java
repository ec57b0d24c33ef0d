/*
 * Runs InlineQuestionsLoadingTask over pairs of entry id and question URL; the server has no
 * question at q9. A loadable question mixed with a missing one yields only the loaded one, tagged
 * with its entry id e4. Only when every question fails does the callback get an exception,
 * carrying the message checked here.
 */
package com.calletro.stars.commons.loader;

import static org.junit.Assert.assertEquals;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.model.EntryIdToQuestion;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class InlineQuestionsLoadingTaskTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void questionsThatLoadAreTaggedWithTheirEntryAndOnlyAllFailingIsAnError() throws Exception {
		EntryIdToQuestion missing = new EntryIdToQuestion("e9", StandIn.base() + "/v3/questions/q9.json");
		Heard<List<APInlineQuestion>> loaded = new Heard<>();
		new InlineQuestionsLoadingTask(loaded).execute(new EntryIdToQuestion("e4", StandIn.base() + "/v3/questions/q1.json"), missing);
		assertEquals(1, loaded.result().size());
		// Read through Gson's tree, so fields such as entryId, question and answers are checked by
		// their serialized names.
		JsonObject question = new Gson().toJsonTree(loaded.result().get(0)).getAsJsonObject();
		assertEquals("e4", question.get("entryId").getAsString());
		assertEquals("Who should stay?", question.get("question").getAsString());
		// Index 1 is the second answer, a2, the id InlineQuestionPostAnswerTest posts.
		assertEquals("a2", question.getAsJsonArray("answers").get(1).getAsJsonObject().get("id").getAsString());

		Heard<List<APInlineQuestion>> none = new Heard<>();
		new InlineQuestionsLoadingTask(none).execute(missing);
		assertEquals("failed to load all inline questions", none.exception().getMessage());
	}
}
