// Stand-in for the Google Analytics tracker (analytics service, not served here): keeps the
// screen name and the last event in memory and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;
	private Map<String, String> lastHit;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * No crash handler installed, unlike the real tracker.
	 */
	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAdvertisingIdCollection(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		lastHit = hit;
	}

	public String getScreenName() {
		return screenName;
	}

	public Map<String, String> getLastHit() {
		return lastHit;
	}
}
