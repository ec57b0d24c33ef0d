package com.calletro.atom.model;

import com.calletro.model.APModel;

import java.util.List;

/**
 * An Atom feed as filled by the feed parser: the feed title goes to name, the feed id to id.
 */
public class APAtomFeed extends APModel
{
	protected String subtitle;
	protected String updated;
	protected String author;
	protected APAtomLink link;
	protected List<APAtomEntry> entries;

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setUpdated(String updated)
	{
		this.updated = updated;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public void setLink(APAtomLink link)
	{
		this.link = link;
	}

	public void setEntries(List<APAtomEntry> entries)
	{
		this.entries = entries;
	}
}
