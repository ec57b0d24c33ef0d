package com.calletro.util;

import android.app.Activity;
import android.content.Intent;

import com.calletro.activities.Player;
import com.calletro.player.PlayerParameters;

import java.util.ArrayList;

/**
 * This handler class helps playing an ordered list of vod items in succession. 
 * It returns to the initial activity once all items have been played.
 */
public class SequencePlayerHandler {
	
	public final static int REQUEST_CODE = 21;
	
	Activity context;
	/**
	 * The caller's list is consumed, since each item is removed from it as it starts playing.
	 */
	ArrayList<String> itemIds;
	
	public SequencePlayerHandler(Activity context, ArrayList<String> itemIds) {
		this.context = context;
		this.itemIds = itemIds;
	}
	
	/**
	 * Starts playing items in sequence.
	 */
	public void startPlaying() {
		playItem();
	}
	
	/**
	 * Handles the result of the player and plays the next item in the queue
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return true if the result has been consumed by this handler
	 */
	public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isConsumed = false;
		if (REQUEST_CODE == requestCode) {
			isConsumed = true;
			// Any other result code ends the sequence, but the result still counts as consumed.
			if (resultCode == Player.RESULT_CODE_VIDEO_ENDED
					|| resultCode == Player.RESULT_CODE_VIDEO_ERROR) {
				playItem();
			}
		}
		return isConsumed;
	}
	
	/**
	 * Plays the next item in the queue if there's one.
	 * if there's no more items, returns to the source activity.
	 */
	private void playItem() {
		// Once the list is empty or null, nothing is started.
		if (itemIds != null && itemIds.size() > 0) {
			String itemId = itemIds.remove(0);
			// Every player in the sequence uses REQUEST_CODE, so each result comes back to
			// handleOnActivityResult.
			Player.startPlayerActivity(context, PlayerParameters.getVodParamsForResult(itemId, REQUEST_CODE, null, null));
		}
	}
}
