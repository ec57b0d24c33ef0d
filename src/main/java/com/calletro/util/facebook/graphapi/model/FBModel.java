package com.calletro.util.facebook.graphapi.model;

/**
 * Base of the Graph API results: every Graph object has an id, most have a name.
 */
public class FBModel {
	protected String id;
	protected String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
