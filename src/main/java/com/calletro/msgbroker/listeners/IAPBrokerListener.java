package com.calletro.msgbroker.listeners;

/**
 * Receives the broker events it was added for (see APBrokerNotificationTypes).
 */
public interface IAPBrokerListener {

	public void onBrokerEventOccurred(Integer eventType, Object eventParams);
}
