/* Stand-in for the FreeWheel AdManager SDK (not served): no ad is ever served. */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {
	String getType();

	HashMap<String, Object> getData();
}
