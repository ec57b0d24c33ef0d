package com.calletro.identityservice.model;

import com.calletro.model.APModel;

/**
 * The session the identity service opened: its document and the service's signature of it.
 */
public class APCreateSessionResponse extends APModel {

	protected String document;
	protected String signature;

	public APCreateSessionResponse(String document, String signature) {
		this.document = document;
		this.signature = signature;
	}
}
