/*
 * Turns the item the Player activity asks for into a loaded bean and hands it back through
 * `onItemLoaded`, or shows the media error dialog on failure. `loadItem` starts one of three
 * loaders, and every loader reports back to this same object. `onTaskComplete` uses the
 * `isLoadLastEpisode` and `loadingCategory` flags to tell which loader just finished. In
 * last-episode mode it walks down the first child category until it finds one with VOD items, then
 * loads that category's first item. Once an item or channel bean is loaded, it may resolve the
 * preroll URL first. `prepareStreamUrl` then either parses a channel stream URL, follows redirects
 * on the stream URL, or delivers the item as is.
 */
package com.calletro.controller;

import android.net.Uri;

import com.calletro.activities.Player;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APChannelLoader;
import com.calletro.loader.json.APVodItemLoader;
import com.calletro.loader.string.APPrerollUrlLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APVodItem;
import com.calletro.player.StreamUrlParser;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.RedirectTrackerTask;

import java.util.List;

/**
 * Player bean loader class which loads all kind of beans supported by the player
 *
 */
public class PlayerLoader implements AsyncTaskListener {
	/**
	 * Source of the item id and mode flags, and receiver of the loaded item or the error dialog.
	 */
	Player playerActivity;
	/**
	 * Loaded bean, which may be an `APChannel`. Its preroll and stream URLs can be rewritten
	 * before it is handed to the activity.
	 */
	APVodItem vodItem;
	APChannelLoader channelLoader;
	APVodItemLoader itemLoader;
	APCategoryLoader categoryLoader;
	/**
	 * True only for channels outside last-episode mode. It selects which loader's bean
	 * `onTaskComplete` reads and whether the stream URL parser can apply.
	 */
	boolean isChannel;

	APCategory show;
	
	/**
	 * Fixed for the whole load by `loadItem`. `loadingCategory` stays true while categories are
	 * being walked and is cleared once the item loader starts.
	 */
	boolean isLoadLastEpisode;
	boolean loadingCategory;

	/**
	 * Both ids are passed unchanged to every loader this class creates.
	 */
	String accountId,broadcasterId;
	
	public PlayerLoader(Player playerActivity) 
	{
		this(playerActivity, null);
	}
	
	public PlayerLoader(Player playerActivity, String broadcasterId) {
		this.playerActivity = playerActivity;
		accountId = AppData.getProperty("accountId");
		// An empty or null id falls back to the app property. The one-argument constructor passes
		// null, so it always uses the property.
		this.broadcasterId = StringUtil.isEmpty(broadcasterId) ? AppData.getProperty("broadcasterId")
				: broadcasterId;
	}

	/**
	 * Load the correct loader
	 */
	public void loadItem() {
		String itemId = playerActivity.getItemId();
		isLoadLastEpisode = playerActivity.isLoadLastEpisode();
		// Last-episode mode takes precedence, so a channel id in that mode is treated as a
		// category id.
		isChannel = playerActivity.isChannel() && !isLoadLastEpisode;

		// if isLoadLastEpisode is *true* we need to access the series category
		// from were we will get the last episode we need to play
		loadingCategory = isLoadLastEpisode;
		if (isLoadLastEpisode) {
			categoryLoader = new APCategoryLoader(this, itemId, accountId,broadcasterId);
			categoryLoader.loadBean();
		} else if (isChannel) {
			// if we have channel
			channelLoader = new APChannelLoader(this, itemId, accountId,broadcasterId);
			channelLoader.loadBean();
		} else {
			// otherwise load a single vod item
			itemLoader = new APVodItemLoader(this, itemId, accountId,broadcasterId);
			itemLoader.loadBean();
		}
	}

	/**
	 * Also called with a null exception when the category walk reaches a category with neither
	 * items nor children. The finishing check avoids showing a dialog on a closing activity.
	 */
	@Override
	public void handleException(Exception exception) {
		// if there is an error, send the error dialog
		if (playerActivity != null && !playerActivity.isFinishing())
			playerActivity.showMediaErroDialog(0, 0);
	}

	@Override
	public void onTaskComplete(Object result) {
		// if we load category which means we are playing series last episode
		if (isLoadLastEpisode && loadingCategory) {
			// `categoryLoader` always refers to the loader started most recently, so this reads
			// the category just loaded in the walk.
			APCategory currentCategory = (APCategory) categoryLoader.getBean();
			List<APVodItem> vodItems = currentCategory.getVod_items();
			if(vodItems != null && vodItems.size() != 0) { //we have items directly
				playerActivity.lastEpisodeCategory = currentCategory;
				// Takes the first item. For items [A, B], A is loaded, and the category is kept on
				// the activity as `lastEpisodeCategory`.
				String itemId = vodItems.get(0).getId();
				// Must be cleared before the item loader starts, so that its completion goes to
				// the else branch and is read as an item.
				loadingCategory = false;
				itemLoader = new APVodItemLoader(this, itemId, accountId,broadcasterId);
				itemLoader.loadBean();
			} else if (currentCategory.getChildren() != null && !currentCategory.getChildren().isEmpty()) {
				//Browse one more category "down"
				String itemId = currentCategory.getChildren().get(0).getId();
				// `loadingCategory` stays true, so the next completion repeats this check one
				// level lower, until a category with items or an empty leaf is reached.
				categoryLoader = new APCategoryLoader(this, itemId, accountId,broadcasterId);
				categoryLoader.loadBean();
			} else {
				handleException(null);
			}
		} else {
			if (isChannel) {
				this.vodItem = (APChannel) channelLoader.getBean();
			} else {
				this.vodItem = (APVodItem) itemLoader.getBean();
			}
			String origPrerollUrl = this.vodItem.getPreroll_url();
			// Preroll redirect resolution runs only when a preroll URL exists and the property is
			// enabled. Otherwise the preroll URL is kept as loaded.
			if (StringUtil.isEmpty(origPrerollUrl) || !AppData.getBooleanProperty("useRedirectForVideoPreroll")) {
				prepareStreamUrl();
			} else {
				// The listener continues to `prepareStreamUrl` on both success and failure, so
				// playback is never blocked by the preroll.
				APPrerollUrlLoader urlLoader = new APPrerollUrlLoader(new PrerollStreamUrlLoaderListener(), origPrerollUrl);
				urlLoader.loadUrls();
			}
		}
	}

	protected void prepareStreamUrl() {
		String origUrl = this.vodItem.getStream_url();
		// Only channels whose stream URL contains `ap_parse=true` go through the parser.
		// `onItemLoaded` is called once the parser finishes.
		if (isChannel && !StringUtil.isEmpty(origUrl) && origUrl.contains("ap_parse=true")) {
			StreamUrlParser parser = new StreamUrlParser((APChannel) this.vodItem, new AsyncTaskListener<Boolean>() {

				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskComplete(Boolean result) {
					playerActivity.onItemLoaded(vodItem);
				}

				@Override
				public void handleException(Exception e) {
					PlayerLoader.this.handleException(e);
				}
			});
			Uri uri = Uri.parse(origUrl);
			// For a URL such as `...?ap_parse=true&ap_parse_param=x` this yields "x". It is null
			// when the parameter is absent.
			String additionalParseParam = uri.getQueryParameter("ap_parse_param");
			parser.execute(origUrl, additionalParseParam);
		} else {
			if (AppData.getBooleanProperty("usePlayerFollowRedirect")) {
				RedirectTrackerTask redirectTask = new RedirectTrackerTask(new AsyncTaskListener<String>() {

					@Override
					public void onTaskStart() {

					}

					@Override
					public void onTaskComplete(String result) {
						// Only a non-empty final URL replaces the stream URL; playback starts either way.
						if (!StringUtil.isEmpty(result)) {
							vodItem.setStream_url(result);
						}
						playerActivity.onItemLoaded(vodItem);
					}

					@Override
					public void handleException(Exception e) {
						// When redirect tracking fails, the item still plays with its original
						// stream URL.
						playerActivity.onItemLoaded(vodItem);
					}
				});
				redirectTask.execute(vodItem.getStream_url());
			} else {
				// after we have a bean loaded we can play the item
				playerActivity.onItemLoaded(vodItem);
			}
		}
	}

	/**
	 * On success it replaces the preroll URL with the resolved one. On failure it clears the
	 * preroll URL, so the item plays without it.
	 */
	private class PrerollStreamUrlLoaderListener implements AsyncTaskListener<String> {

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onTaskComplete(String result) {
			vodItem.setPreroll_url(result);
			prepareStreamUrl();
		}

		@Override
		public void handleException(Exception e) {
			vodItem.setPreroll_url(null);
			prepareStreamUrl();
		}
	}
	
	@Override
	public void onTaskStart() {
		
	}
}
