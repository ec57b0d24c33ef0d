/* Stand-in for the Adobe (Omniture) AppMeasurement library (not served): records each tracked hit in memory and sends nothing. */
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ADMS_Measurement {
	private static final ADMS_Measurement INSTANCE = new ADMS_Measurement();

	/** Every tracked hit, oldest first: the variables set at the time plus "events". */
	public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, String> vars = new HashMap<String, String>();
	private String reportSuiteId;
	private String trackingServer;

	public static ADMS_Measurement sharedInstance() {
		return INSTANCE;
	}

	public static ADMS_Measurement sharedInstance(Context context) {
		return INSTANCE;
	}

	public void configureMeasurement(String reportSuiteId, String trackingServer) {
		this.reportSuiteId = reportSuiteId;
		this.trackingServer = trackingServer;
	}

	public void startActivity(Activity activity) {
	}

	public void stopActivity() {
	}

	public synchronized void setEvar(int id, String value) {
		vars.put("eVar" + id, value);
	}

	public synchronized void setProp(int id, String value) {
		vars.put("prop" + id, value);
	}

	public synchronized void setHier(int id, String value) {
		vars.put("hier" + id, value);
	}

	public synchronized void setAppState(String appState) {
		vars.put("appState", appState);
	}

	public synchronized void clearVars() {
		vars.clear();
	}

	/** Before configureMeasurement there is nowhere to send to, so nothing is recorded. */
	public synchronized void trackEvents(String events) {
		if (reportSuiteId == null || trackingServer == null) {
			return;
		}
		Map<String, String> hit = new HashMap<String, String>(vars);
		hit.put("events", events);
		hits.add(hit);
	}
}
