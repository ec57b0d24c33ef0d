/* Stand-in for the FreeWheel AdManager SDK (not served): no ad is ever served. */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.SurfaceView;

import java.util.List;

/**
 * Declares only a subset of the FreeWheel IAdContext, which has many more methods.
 */
public interface IAdContext {
	IConstants getConstants();

	void setProfile(String playerProfile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile, String defaultSiteSectionSlotProfile);

	void setSiteSection(String id, int pageViewRandom, int networkId, int idType, int fallbackId);

	void setVideoAsset(String id, double duration, String location, int autoPlayType, int videoPlayRandom, int networkId, int idType, int fallbackId, int durationType);

	void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile, boolean acceptCompanion, String acceptPrimaryContentType, String acceptContentType);

	void setActivity(Activity activity);

	Activity getActivity();

	void registerVideoDisplay(SurfaceView view);

	void addEventListener(String eventName, IEventListener listener);

	void submitRequest(double timeoutSeconds);

	void setVideoState(int videoState);

	List<ISlot> getSlotsByTimePositionClass(int timePositionClass);

	List<ISlot> getSiteSectionNonTemporalSlots();

	ISlot getSlotByCustomId(String customId);
}
