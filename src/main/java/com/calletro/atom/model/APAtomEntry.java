/*
 * Holds one parsed Atom entry: text fields, a single link, content, a type constant and a list of
 * media groups whose items carry a scale label. The parser fills it through the setters as tags
 * arrive; setType converts the raw attribute string through Type.fromStr. addMediaGroup creates
 * the list lazily, so getMediaGroups returns null until a group is added. Image lookups walk
 * groups by type and items by scale: getImageUrl returns one src, while getImages_json maps every
 * group type to its first matching src as a JSON object.
 */
package com.calletro.atom.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APAtomEntry
{
	protected String title;
	protected String summary;
	protected String id;
	protected String published;
	protected String updated;
	protected String author;
	protected APAtomEntry.Content content;
	private APAtomLink link;
	protected List<APAtomEntry.MediaGroup> mediaGroups;
	protected Type type;

    public enum Type
	{
		ARTICLE, IMAGE, IMAGE_GALLERY;

		/**
		 * Matching is case-sensitive, and any other string, including null, yields null, so
		 * getType can return null; for example "imageGallery" gives IMAGE_GALLERY but
		 * "ImageGallery" gives null.
		 */
		public static Type fromStr(String str)
		{
			Type result = null;

			if("article".equals(str))
                result = ARTICLE;
            else if("image".equals(str))
                result = IMAGE;
            else if("imageGallery".equals(str))
                result = IMAGE_GALLERY;

			return result;
		}
	}

	public APAtomEntry()
	{
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPublished()
	{
		return published;
	}

	public void setPublished(String published)
	{
		this.published = published;
	}

	public Type getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = Type.fromStr(type);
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

	public Content getContent()
	{
		return content;
	}

	public void setContent(final Content content)
	{
		this.content = content;
	}

    public APAtomLink getLink()
    {
        return link;
    }

    /**
     * Returns the href only when the one stored link has rel "alternate", otherwise null; because
     * setLink replaces the stored link, a later non-alternate link hides an earlier alternate one.
     */
    public String getShareUrl()
    {
        String result = null;
        APAtomLink link = getLink();
        if(link != null && "alternate".equals(link.getRel()))
            result = link.getHref();

        return result;
    }

    public void setLink(APAtomLink readLink) {
        link = readLink;
    }
    public void addMediaGroup(MediaGroup mediaGroup)
	{
		// Lazy creation keeps mediaGroups null for entries with no group, which every reader of
		// the list checks for.
		if (mediaGroups == null)
		{
			mediaGroups = new ArrayList<MediaGroup>();
		}
		
		mediaGroups.add(mediaGroup);
	}
	
	public List<MediaGroup> getMediaGroups()
	{
		return mediaGroups;
	}

	public void setMediaGroups(List<MediaGroup> mediaGroups)
	{
		this.mediaGroups = mediaGroups;
	}
	
	// Only the first group of the given type is searched.
	private MediaItem getImage(String type, String scale)
	{
		// Returns the first item in that group whose scale equals the requested one, or null when
		// no group has the type or the group has no such item; type and scale must be non-null
		// once groups exist, since equals is called on them.
		MediaItem result = null;
		if (mediaGroups != null)
		{
			for (MediaGroup mediaGroup: mediaGroups)
			{
				if (type.equals(mediaGroup.type))
				{
					if (mediaGroup.mediaItems != null)
					{
						for (MediaItem mediaItem: mediaGroup.mediaItems)
						{
							if (scale.equals(mediaItem.scale))
							{
								result = mediaItem;
								break;
							}
						}
					}
					
					// Stops after the first group of the matching type even when it held no item
					// of the scale, so later groups of the same type are never tried.
					break;
				}
			}
		}
		
		return result;
	}
	
	public String getImages_json(String scale)
	{
		// Keys are group types, so two groups with the same type leave only the later one's src;
		// with no groups or no matches the result is "{}". For example, groups "a" and "b", each
		// holding a "small" item, give {"a":srcA,"b":srcB}.
		Map<String, String> result = new HashMap<String, String>();
		if (mediaGroups != null)
		{
			for (MediaGroup mediaGroup: mediaGroups)
			{
				if (mediaGroup.mediaItems != null)
				{
					for (MediaItem mediaItem: mediaGroup.mediaItems)
					{
						if (scale.equals(mediaItem.scale))
						{
							result.put(mediaGroup.type, mediaItem.src);
							// Only the first item of the requested scale in each group is kept.
							break;
						}
					}
				}
			}
		}
		
		Gson gson = new Gson();		
		return gson.toJson(result);
	}
	
	public String getImageUrl(String type, String scale)
	{
		String result = null;
		
		MediaItem mediaItem = getImage(type, scale);
		if (mediaItem != null)
		{
			result = mediaItem.src;
		}
		
		return result;
	}

	public static class Content
	{
		public String type;
		public String src;
		public String content;
	}
	
	public static class MediaGroup
	{
		public String type;
		public List<MediaItem> mediaItems;
		
		public void addMediaItem(MediaItem mediaItem)
		{
			if (mediaItems == null)
			{
				mediaItems = new ArrayList<MediaItem>();
			}
			
			mediaItems.add(mediaItem);
		}
		
		public List<MediaItem> getMediaItemsFromGroup(String scale)
		{
			// Unlike getImage, every item of the scale is collected, and the result is an empty
			// list rather than null when the group has no items.
			List<MediaItem> result = new ArrayList<MediaItem>();
			
            if (mediaItems != null)
            for (MediaItem mediaItem : mediaItems)
            {
                if (scale.equals(mediaItem.scale))
                {
                	result.add(mediaItem);
                }
            }
			
			return result;
		}
	}
	
	public static class MediaItem
	{
		public String src;
		public String scale;
	}
	
}
