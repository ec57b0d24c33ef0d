/*
 * Runs FacebookChatManager's connect() as far as its network attempt and checks how the failure
 * comes back. A listener registered on the shared instance keeps the error passed to
 * failedRequest. Authentication is set before connecting, and disconnect() runs in finally so the
 * instance is left closed whether or not the checks pass.
 */
package com.calletro.util.facebook.xmpp;

import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;

import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Facebook's chat server is not rebuilt: connect() gets as far as its connection attempt, which fails at the network. */
@RunWith(CalletroTestRunner.class)
public class FacebookChatManagerTest {

	@Test
	public void connectAddsItsListenersAndReachesTheConnectionAttempt() throws Exception {
		// The error is written by the manager's callback and read by the polling condition, so an
		// AtomicReference carries it whatever thread calls failedRequest.
		final AtomicReference<Exception> failed = new AtomicReference<Exception>();
		FacebookChatManager chat = FacebookChatManager.getInstance();
		chat.addFacebookChatListener(new FacebookChatManager.FacebookChatListener() {
			// Only the failure callback matters here; the other callbacks are left empty.
			public void presenceDidChange(Presence presence) {
			}

			public void didReceiveMessageFromFriend(String friendId, String message) {
			}

			public void didLogin(String userId) {
			}

			public void chatStatusDidChange(Chat chat, ChatState newState) {
			}

			public void failedRequest(Exception error) {
				failed.set(error);
			}
		});
		// Set before connect() so the attempt is made with these credentials in place.
		chat.setAuthentication("app-id", "token");
		try {
			chat.connect();
			Idle.until("connection attempt failed", () -> failed.get() != null);
			// The error must be an XMPPException whose message names the chat server's host and
			// port 5222, which shows the attempt got as far as the connection itself.
			assertTrue(String.valueOf(failed.get()), failed.get() instanceof XMPPException);
			assertTrue(String.valueOf(failed.get()), failed.get().getMessage().contains("chat.facebook.com:5222"));
		} finally {
			chat.disconnect();
		}
	}
}
