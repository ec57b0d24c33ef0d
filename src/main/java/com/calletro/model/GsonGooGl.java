package com.calletro.model;

/**
 * Body sent to the URL shortener: {"longUrl":"..."}.
 */
public class GsonGooGl {

	protected String longUrl;

	public GsonGooGl(String longUrl) {
		this.longUrl = longUrl;
	}
}
