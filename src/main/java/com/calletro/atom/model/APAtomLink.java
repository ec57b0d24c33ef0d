package com.calletro.atom.model;

/**
 * An Atom link element: its rel, href and type attributes as read.
 */
public class APAtomLink
{
	protected String rel;
	protected String href;
	protected String type;

	public String getRel()
	{
		return rel;
	}

	public void setRel(String rel)
	{
		this.rel = rel;
	}

	public String getHref()
	{
		return href;
	}

	public void setHref(String href)
	{
		this.href = href;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
