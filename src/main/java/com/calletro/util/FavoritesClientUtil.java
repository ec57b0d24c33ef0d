/*
 * Keeps a list of ImageHolder favorites as a Gson JSON array in the favoritesList preference. Each
 * call reads and parses the list again, and toggleFavoriteState rewrites the whole list after each
 * change, placing new items first.
 */
package com.calletro.util;

import android.util.Log;

import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesClientUtil
{
	/**
	 * Returns the new state: true after adding, false after removing.
	 */
	public static boolean toggleFavoriteState(ImageHolder holder)
	{
		boolean isInFavorites = true;

		ArrayList<ImageHolder> favorites = getFavorites();

		if (!isInFavorites(holder.getImageId()))
		{
			favorites.add(0, holder);
			Log.d("FavoritesClientUtil", "item added to favorites");
			isInFavorites = true;
		}
		else
		{
			int index = getHolderIndex(holder, favorites);
			favorites.remove(index);
			Log.d("FavoritesClientUtil", "item removed from favorites");
			isInFavorites = false;
		}

		PreferenceUtil.getInstance().setStringPref("favoritesList", new Gson().toJson(favorites));

		return isInFavorites;
	}

	/**
	 * Returns the index of the first holder with the same image id. Example: a match at position 2
	 * leaves retVal at 1 after two misses, and the final increment returns 2. With no match it
	 * returns the list's size.
	 */
	private static int getHolderIndex(ImageHolder item, ArrayList<ImageHolder> hodlers)
	{
		int retVal = -1;
		for (ImageHolder holder : hodlers)
		{
			if (holder.getImageId().equals(item.getImageId()))
				break;
			++retVal;
		}

		return ++retVal;
	}

	public static ArrayList<ImageHolder> getFavorites()
	{
		Type type = new TypeToken<ArrayList<ImageHolder>>()
		{
		}.getType();

		ArrayList<ImageHolder> favorites = new Gson().fromJson(PreferenceUtil.getInstance().getStringPref("favoritesList", "[]"), type);

		return favorites;
	}

	public static boolean isInFavorites(String itemId)
	{
		boolean isInFavorities = false;

		for (ImageHolder holder : getFavorites())
		{
			if (holder.getImageId().equals(itemId))
			{
				isInFavorities = true;
				break;
			}
		}

		return isInFavorities;
	}
}
