/*
 * Saves and restores the playback position of one VOD item in a local database, so playback can
 * resume later. getInstance hands out a single shared session, rebinds it to the given video view
 * and item, and reloads the stored position. startTracking then writes the video's current
 * position on a timer through updateLastPosition, which inserts a row the first time and updates
 * it afterwards. All database work is skipped when the disablePlayerResume property is set, and
 * each method opens and closes its own database handle.
 */
package com.calletro.player;

import android.database.Cursor;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.model.APVodItem;
import com.calletro.util.AppData;
import com.calletro.util.database.APVodItemDBHandler;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class PersistentResumeSession {

	APVideoViewWrapper mVideoView;
	APVodItem mVodItem;

	/**
	 * True once a row for mVodItem is known to be in the database; it decides between update and
	 * insert.
	 */
	boolean itemExists = false;
	int lastPosition = 0;

	boolean disablePersistantResume = false;
	
	Timer timer;

	private final static String TAG = PersistentResumeSession.class.getSimpleName();
	private static PersistentResumeSession instance;

	public static synchronized PersistentResumeSession getInstance(APVideoViewWrapper videoView, APVodItem vodItem) {
		if (instance == null)
			instance = new PersistentResumeSession();

		// Locks the instance so the rebinding cannot interleave with the synchronized instance
		// methods or a timer tick.
		synchronized (instance) {
			instance.mVideoView = videoView;
			instance.mVodItem = vodItem;
			instance.checkVodItemState();
		}

		return instance;
	}

	private PersistentResumeSession () {
	}

	private void checkVodItemState() {
		Cursor cursor;
		
		// Re-read on every getInstance, so a change to the property takes effect for the next
		// bound item.
		disablePersistantResume = AppData.getBooleanProperty("disablePlayerResume");
		
		if (disablePersistantResume == true) {
			return;
		}

		APVodItemDBHandler dbHandler = null;
		
		try {
			dbHandler = APVodItemDBHandler.init(CustomApplication.getAppContext());
			cursor = dbHandler.get(mVodItem.getId());

			if(cursor.moveToFirst()){
				// The third column holds the saved position; it is read as a long and narrowed to
				// int.
				lastPosition = (int)cursor.getLong(2);
				itemExists = true;
			}else{
				lastPosition = 0;
				itemExists = false;
			}
			cursor.close();
		} 
		catch (Throwable t) {
			// On failure, the session falls back to no saved position for this item.
			lastPosition = 0;
			itemExists = false;
			Log.d(TAG, "Failed to init session: " + t.getMessage());
		}
		finally {
			if (dbHandler != null)
				dbHandler.close();
		}
	}

	public synchronized int getLastPosition() {
		return lastPosition;
	}

	public synchronized void updateLastPosition(int currentPosition) {
		if (disablePersistantResume == true)
			return;

		APVodItemDBHandler dbHandler = null;
		
		try {
			dbHandler = APVodItemDBHandler.init(CustomApplication.getAppContext());
			if(itemExists){
			    dbHandler.update(mVodItem.getId(),currentPosition);
			}else{
			    // A null duration is stored as 0. insert returns the new row id; a result of -1
			    // leaves itemExists false, so the next call tries to insert again.
			    int insertedRowId = (int)dbHandler.insert(mVodItem.getId(), mVodItem.getTitle(), (mVodItem.getDuration() == null) ? 0 : Integer.parseInt(mVodItem.getDuration()),currentPosition);

				if(insertedRowId > -1)
					itemExists = true;
			}
			
			lastPosition = currentPosition;
		} 
		catch (Throwable t) {
			Log.d(TAG, "Failed to update: " + t.getMessage());
		}
		finally {
			if (dbHandler != null)
				dbHandler.close();
		}
	}

	public synchronized void removeEntry() {
		if (disablePersistantResume == true)
			return;
		
		APVodItemDBHandler dbHandler = null;
		
		try {
			dbHandler = APVodItemDBHandler.init(CustomApplication.getAppContext());
			dbHandler.delete(mVodItem.getId());
			itemExists = false;
			dbHandler.close();
		} 
		catch (Throwable t) {
			Log.d(TAG, "Failed to remove entry: " + t.getMessage());
		}
		finally {
			if (dbHandler != null)
				dbHandler.close();
		}
	}

	public void startTracking() {
		if (disablePersistantResume == true)
			return;
		
		// Cancels the previous timer so that only the new one keeps writing.
		stopTracking();
		
		timer = new Timer();
		// The first save comes after 10 seconds, then one every 5 seconds, for example at 10 s, 15
		// s and 20 s after starting.
		timer.schedule(new PersistTimerTask(), 10000, 5000);
	}
	
	public void stopTracking() {
		if (timer != null)
			timer.cancel();
	}
	
	private class PersistTimerTask extends TimerTask {
        @Override
        public void run ()
        {
        	// An IllegalStateException while reading the position skips this tick only; later
        	// ticks still run.
        	try {
        		synchronized (PersistentResumeSession.this) {
        			updateLastPosition(mVideoView.getCurrentPosition());
        		}
    		} catch (IllegalStateException e) {
    		}
        }
    };

	public void dispose() {
		// Only drops the shared reference, so the next getInstance builds a new session.
		instance = null;
	}
}
