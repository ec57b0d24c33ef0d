/* Stand-in for the FreeWheel AdManager SDK (not served): no ad is ever served. */
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Every request completes, later on the main thread, with EVENT_REQUEST_COMPLETE reporting
 * failure and no slots, so callers go on without ads.
 */
public class AdManager implements IAdManager {
	private static AdManager instance;
	private String serverUrl;
	private int networkId;

	public static synchronized IAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Only stored; this stub contacts no ad server, unlike FreeWheel, which sends ad requests to
	 * this URL.
	 */
	@Override
	public void setServer(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	@Override
	public void setNetwork(int networkId) {
		this.networkId = networkId;
	}

	@Override
	public IAdContext newContext() {
		return new AdContext();
	}

	private static class AdContext implements IAdContext {
		/**
		 * Values come from the IConstants defaults in these stubs rather than from the FreeWheel
		 * SDK.
		 */
		private final IConstants constants = new IConstants() {
		};
		private final HashMap<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
		private Activity activity;

		@Override
		public IConstants getConstants() {
			return constants;
		}

		@Override
		public void setProfile(String playerProfile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile, String defaultSiteSectionSlotProfile) {
		}

		@Override
		public void setSiteSection(String id, int pageViewRandom, int networkId, int idType, int fallbackId) {
		}

		@Override
		public void setVideoAsset(String id, double duration, String location, int autoPlayType, int videoPlayRandom, int networkId, int idType, int fallbackId, int durationType) {
		}

		@Override
		public void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile, boolean acceptCompanion, String acceptPrimaryContentType, String acceptContentType) {
		}

		@Override
		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		public Activity getActivity() {
			return activity;
		}

		@Override
		public void registerVideoDisplay(SurfaceView view) {
		}

		/** No ad is playing, so the content's play state changes nothing. */
		@Override
		public void setVideoState(int videoState) {
		}

		@Override
		public void addEventListener(String eventName, IEventListener listener) {
			if (!listeners.containsKey(eventName)) {
				listeners.put(eventName, new ArrayList<IEventListener>());
			}
			listeners.get(eventName).add(listener);
		}

		/**
		 * timeoutSeconds is ignored and no network request is made; FreeWheel completes the
		 * request when the server replies or the timeout passes.
		 */
		@Override
		public void submitRequest(double timeoutSeconds) {
			final String type = constants.EVENT_REQUEST_COMPLETE();
			final HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(constants.INFO_KEY_SUCCESS(), "false");
			new Handler(Looper.getMainLooper()).post(() -> dispatchEvent(new IEvent() {
				@Override
				public String getType() {
					return type;
				}

				@Override
				public HashMap<String, Object> getData() {
					return data;
				}
			}));
		}

		/** Hands the event to the listeners added for its type. */
		private void dispatchEvent(IEvent event) {
			List<IEventListener> forType = listeners.get(event.getType());
			if (forType != null) {
				for (IEventListener listener : new ArrayList<IEventListener>(forType)) {
					listener.run(event);
				}
			}
		}

		@Override
		public List<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
			return new ArrayList<ISlot>();
		}

		@Override
		public List<ISlot> getSiteSectionNonTemporalSlots() {
			return new ArrayList<ISlot>();
		}

		@Override
		public ISlot getSlotByCustomId(String customId) {
			return null;
		}
	}
}
