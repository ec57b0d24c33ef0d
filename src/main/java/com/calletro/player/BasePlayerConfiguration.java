/*
 * Holds per-playback settings for the player: public flags for the EPG, the entry animation and
 * which media controller to show, plus a menu handler and a completion listener. The Player field
 * is transient, so Gson leaves it out when a configuration is serialized, and it must be set again
 * with setPlayer after a configuration is rebuilt. getMenuHandler binds the handler to a given
 * player on each call. registerSerializationAdapters must be applied to a GsonBuilder before it
 * builds the Gson that reads or writes these objects, because the class and its two handler fields
 * are declared with abstract or interface types.
 */
package com.calletro.player;

import com.calletro.activities.Player;
import com.calletro.util.serialization.InterfaceAdapter;
import com.calletro.util.ui.APVideoViewWrapper;
import com.calletro.util.ui.PlayerMenuHandler;
import com.google.gson.GsonBuilder;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicGettersSetters;

/**
 * ProGuard keeps this class and its public member names, so the serialized field names match the
 * declared ones.
 */
@Keep
@KeepPublicGettersSetters()
@KeepPublicClassMemberNames()
public abstract class BasePlayerConfiguration  {

	public boolean disableEPG = false;
	public boolean disableInAnimation = false;
	public boolean showMediaController = true;
	public boolean showNativeMediaController = false;

	protected PlayerMenuHandler menuHandler = null;
	protected APVideoViewWrapper.OnCompletionListener onCompletionListener = null;

	protected transient Player player = null;
	
	/**
	 * Returns player menu handler, attaching the given player to it
	 * @param player
	 */

	public PlayerMenuHandler getMenuHandler(Player player) {
		// Returns null when no handler was set. Otherwise the handler is rebound to the given
		// player on every call, so the most recent caller's player is the one attached.
		if (menuHandler != null)
			menuHandler.setPlayer(player);		
		return menuHandler;
	}
	
	/**
	 * Setting up player menu handler
	 * @param menuHandler
	 */
	public void setMenuHandler(PlayerMenuHandler menuHandler) {
		this.menuHandler = menuHandler;
	}
	
	
	/**
	 * Setting on complete listener
	 * @param onCompletionListener
	 */
	public void setOnCompletionListener(APVideoViewWrapper.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}
	
	public APVideoViewWrapper.OnCompletionListener getOnCompletionListener () {
		return this.onCompletionListener;
	}
	
	/**
	 * Sets player (context)
	 * @param playerContext
	 */
	public void setPlayer(Player playerContext) {
		player = playerContext;
	}
	
	/**
	 * Returns player (context)
	 */
	public Player getPlayer () {
		return player;
	}

    public static void registerSerializationAdapters(GsonBuilder gsonBuilder) {
        // Each of the three declared types gets an InterfaceAdapter: the configuration class
        // itself and the types of both non-transient object fields.
        gsonBuilder.registerTypeAdapter(BasePlayerConfiguration.class, new InterfaceAdapter<BasePlayerConfiguration>());
        gsonBuilder.registerTypeAdapter(PlayerMenuHandler.class, new InterfaceAdapter<PlayerMenuHandler>());
        gsonBuilder.registerTypeAdapter(APVideoViewWrapper.OnCompletionListener.class, new InterfaceAdapter<APVideoViewWrapper.OnCompletionListener>());
    }

}
