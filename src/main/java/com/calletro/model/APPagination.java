package com.calletro.model;

/**
 * The "pagination" block of a collection's items page.
 */
public class APPagination {

	protected int page;
	protected int per_page;
	protected int total_pages;
	protected int total_entries;
}
