package com.calletro.model;

/**
 * Answer of the URL shortener: id is the short URL.
 */
public class GooGlResult {

	protected String kind;
	protected String id;
	protected String longUrl;

	public String getId() {
		return id;
	}
}
