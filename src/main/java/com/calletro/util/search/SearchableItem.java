package com.calletro.util.search;

/**
 * An item offered as a search suggestion; AppData keeps the list as JSON.
 */
public class SearchableItem {

	String id;
	String name;
}
