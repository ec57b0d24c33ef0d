package com.calletro.identityservice.model;

import com.calletro.model.APModel;

/**
 * The device registered on the identity service: its UUID (the id) and its auth token.
 */
public class APUUIDCreateResponse extends APModel {

	protected String token;

	public APUUIDCreateResponse(String id, String token) {
		this.id = id;
		this.token = token;
	}
}
