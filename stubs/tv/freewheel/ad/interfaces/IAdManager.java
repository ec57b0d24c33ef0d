/* Stand-in for the FreeWheel AdManager SDK (not served): no ad is ever served. */
package tv.freewheel.ad.interfaces;

public interface IAdManager {
	void setServer(String serverUrl);

	void setNetwork(int networkId);

	IAdContext newContext();
}
