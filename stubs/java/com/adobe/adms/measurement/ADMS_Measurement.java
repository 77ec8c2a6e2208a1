// Stand-in for Adobe's ADMS AppMeasurement library for Android
// (com.adobe.adms.measurement.ADMS_Measurement, not served by any registry). Sends nothing: each
// track() records the current app state, so the pages reported can be read with getTrackedStates().
package com.adobe.adms.measurement;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ADMS_Measurement {
	private static ADMS_Measurement instance;

	private String appState;
	private final List<String> trackedStates = new ArrayList<String>();

	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		return sharedInstance();
	}

	public static synchronized ADMS_Measurement sharedInstance() {
		if (instance == null) {
			instance = new ADMS_Measurement();
		}
		return instance;
	}

	public void setReportSuiteIDs(String reportSuiteIDs) {
	}

	public void setTrackingServer(String trackingServer) {
	}

	public void setDebugLogging(boolean debugLogging) {
	}

	public void setSSL(boolean ssl) {
	}

	public void setCurrencyCode(String currencyCode) {
	}

	/**
	 * Props are dropped, so getTrackedStates() shows only the app state of each track(), not what
	 * the real setProp would send with it.
	 */
	public void setProp(int propNum, String value) {
	}

	public void setAppState(String appState) {
		this.appState = appState;
	}

	public String getAppState() {
		return appState;
	}

	public synchronized void track() {
		trackedStates.add(appState);
	}

	public void setOnline() {
	}

	public void setOffline() {
	}

	public synchronized List<String> getTrackedStates() {
		return new ArrayList<String>(trackedStates);
	}
}
