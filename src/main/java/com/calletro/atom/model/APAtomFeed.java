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

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public String getUpdated()
	{
		return updated;
	}

	public void setUpdated(String updated)
	{
		this.updated = updated;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public APAtomLink getLink()
	{
		return link;
	}

	public void setLink(APAtomLink link)
	{
		this.link = link;
	}

	public List<APAtomEntry> getEntries()
	{
		return entries;
	}

	public void setEntries(List<APAtomEntry> entries)
	{
		this.entries = entries;
	}
}
