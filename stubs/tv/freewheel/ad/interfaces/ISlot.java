/* Stand-in for the FreeWheel AdManager SDK (not served): no ad is ever served. */
package tv.freewheel.ad.interfaces;

import android.view.View;

/** An ad slot of a completed request. None is ever returned here. */
public interface ISlot {
	String getCustomId();

	int getTimePositionClass();

	double getEmbeddedAdsDuration();

	View getBase();

	void play();
}
