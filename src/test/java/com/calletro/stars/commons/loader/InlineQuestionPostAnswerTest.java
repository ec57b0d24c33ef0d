/*
 * Posts answers to inline question q1 and checks what comes back through a Heard callback. The
 * posted answer echoes the QA_UUID preference as user_id, so the user id comes from that
 * preference. A second post, with an answer id the question lacks, must end in the callback's
 * exception instead of a result.
 */
package com.calletro.stars.commons.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class InlineQuestionPostAnswerTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		// The device id the answer is posted under; it is read back below as user_id.
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "device-0001");
	}

	@Test
	public void theUsersAnswerIsPostedAndKeptByTheQuestionHost() throws Exception {
		String url = StandIn.base() + "/v3/questions/q1.json";
		Heard<String> posted = new Heard<>();
		new InlineQuestionPostAnswer(RuntimeEnvironment.getApplication(), url, "q1", "a2", posted).postAnswer();
		JsonObject answer = JsonParser.parseString(posted.result()).getAsJsonObject();
		// The server assigns the id, so only its presence is checked.
		assertNotNull(answer.get("id"));
		assertEquals("q1", answer.get("question_id").getAsString());
		assertEquals("a2", answer.get("answer_id").getAsString());
		assertEquals("device-0001", answer.get("user_id").getAsString());

		// an answer the question does not have is refused: the caller hears the error
		Heard<String> refused = new Heard<>();
		new InlineQuestionPostAnswer(RuntimeEnvironment.getApplication(), url, "q1", "a9", refused).postAnswer();
		assertNotNull(refused.exception());
	}
}
