/*
 * Holds a list of parsed tweet items plus page fields, of which only the list is readable.
 */
package com.calletro.util.twitter.model;

import java.util.List;

public class TwitterSearchResult {

	protected List<TwitterSearchResultItem> results;
	protected int page;
	protected String next_page;

	public List<TwitterSearchResultItem> getResults() {
		return results;
	}

}
