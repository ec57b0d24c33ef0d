/*
 * Carries the api key and token from the login call into the answer to the challenge. authenticate
 * stores them with the host and sends the mechanism name with no initial data. The server's base64
 * challenge then reaches challengeReceived, which decodes it, echoes method and nonce back, and
 * sends the base64 response.
 */
package com.calletro.util.facebook.xmpp;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook chat login with an access token (SASL X-FACEBOOK-PLATFORM). connection.login(apiKey,
 * accessToken) reaches authenticate(apiKey, host, accessToken). The server's challenge
 * ("method=...&nonce=...") is answered with the token, the api key and a call id.
 */
public class SASLXFacebookPlatformMechanism extends SASLMechanism {

	private static final String NAME = "X-FACEBOOK-PLATFORM";

	private String apiKey;
	private String accessToken;

	public SASLXFacebookPlatformMechanism(SASLAuthentication saslAuthentication) {
		super(saslAuthentication);
	}

	@Override
	public void authenticate(String apiKey, String host, String accessToken) throws IOException, XMPPException {
		// These are stored before authenticate() sends anything, because challengeReceived reads
		// them once the challenge comes back.
		this.apiKey = apiKey;
		this.accessToken = accessToken;
		this.hostname = host;
		authenticate();
	}

	@Override
	protected void authenticate() throws IOException, XMPPException {
		getSASLAuthentication().send(new AuthMechanism(NAME, null));
	}

	@Override
	protected String getName() {
		return NAME;
	}

	@Override
	public void challengeReceived(String challenge) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : new String(StringUtils.decodeBase64(challenge), "UTF-8").split("&")) {
			// The limit of 2 keeps any '=' that sits inside a value; a pair with no '=' maps to an
			// empty string.
			String[] keyValue = pair.split("=", 2);
			values.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		String response = "method=" + values.get("method")
				+ "&nonce=" + values.get("nonce")
				+ "&access_token=" + URLEncoder.encode(accessToken, "UTF-8")
				+ "&api_key=" + URLEncoder.encode(apiKey, "UTF-8")
				+ "&call_id=" + System.currentTimeMillis()
				+ "&v=1.0";
		// The false flag asks Smack for base64 without line breaks.
		getSASLAuthentication().send(new Response(StringUtils.encodeBase64(response.getBytes("UTF-8"), false)));
	}
}
