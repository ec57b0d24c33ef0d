/*
 * Keeps a lazily created singleton that maps each event type to its list of listeners. add, remove
 * and clear edit the map under the instance lock. fire reads the list under that lock but calls
 * the listeners outside it.
 */
package com.calletro.msgbroker;

import com.calletro.msgbroker.listeners.IAPBrokerListener;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide publish/subscribe by event type (APBrokerNotificationTypes). Listeners are called
 * on the firing thread, in the order they were added; a listener is held once per type.
 */
public class APMessageBroker {

	private static APMessageBroker instance;
	private final HashMap<Integer, List<IAPBrokerListener>> listeners = new HashMap<Integer, List<IAPBrokerListener>>();

	public static synchronized APMessageBroker getInstance() {
		if (instance == null) {
			instance = new APMessageBroker();
		}
		return instance;
	}

	public synchronized void addListener(int eventType, IAPBrokerListener listener) {
		List<IAPBrokerListener> list = listeners.get(eventType);
		if (list == null) {
			// Copy-on-write, so a fire can iterate without the lock while a listener adds or
			// removes listeners during notification.
			list = new CopyOnWriteArrayList<IAPBrokerListener>();
			listeners.put(eventType, list);
		}
		// Null and duplicate listeners are ignored, so adding the same listener twice still calls
		// it once per event.
		if (listener != null && !list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeListener(int eventType, IAPBrokerListener listener) {
		List<IAPBrokerListener> list = listeners.get(eventType);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void fireNotificationsByType(int eventType, Object eventParams) {
		List<IAPBrokerListener> list;
		synchronized (this) {
			list = listeners.get(eventType);
		}
		if (list != null) {
			for (IAPBrokerListener listener : list) {
				listener.onBrokerEventOccurred(eventType, eventParams);
			}
		}
	}

	public synchronized void clear() {
		listeners.clear();
	}
}
