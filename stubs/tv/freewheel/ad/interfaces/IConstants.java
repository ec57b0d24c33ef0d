/* Stand-in for the FreeWheel AdManager SDK (not served): no ad is ever served. */
package tv.freewheel.ad.interfaces;

/** The SDK's names and codes, read through methods. */
public interface IConstants {
	default String EVENT_REQUEST_COMPLETE() {
		return "requestComplete";
	}

	default String EVENT_SLOT_ENDED() {
		return "slotEnded";
	}

	default String INFO_KEY_SUCCESS() {
		return "success";
	}

	default String INFO_KEY_CUSTOM_ID() {
		return "customId";
	}

	default int ID_TYPE_CUSTOM() {
		return 1;
	}

	default int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() {
		return 1;
	}

	default int VIDEO_ASSET_DURATION_TYPE_EXACT() {
		return 1;
	}

	default int VIDEO_STATE_PAUSED() {
		return 2;
	}

	default int TIME_POSITION_CLASS_PREROLL() {
		return 1;
	}

	default int TIME_POSITION_CLASS_POSTROLL() {
		return 3;
	}
}
