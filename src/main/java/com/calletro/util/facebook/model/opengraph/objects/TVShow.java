/*
 * An Open Graph object whose type is fixed to "tv_show", so callers supply only the URL.
 */
package com.calletro.util.facebook.model.opengraph.objects;

public class TVShow extends OpenGraphObject
{
	public TVShow(String og_url)
	{
		super("tv_show", og_url);
	}
}
