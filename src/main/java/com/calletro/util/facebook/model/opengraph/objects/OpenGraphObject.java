/*
 * Holds an Open Graph object's type and URL as two mutable strings. Subclasses fix the type and
 * pass in only the URL.
 */
package com.calletro.util.facebook.model.opengraph.objects;

public class OpenGraphObject
{
	protected String og_type;
	protected String og_url;

	public OpenGraphObject(String og_type, String og_url)
	{
		super();
		this.og_type = og_type;
		this.og_url = og_url;
	}
	
	public String getOg_type()
	{
		return og_type;
	}
	public void setOg_type(String og_type)
	{
		this.og_type = og_type;
	}
	public String getOg_url()
	{
		return og_url;
	}
	public void setOg_url(String og_url)
	{
		this.og_url = og_url;
	}
}
