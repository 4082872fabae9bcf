package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in tracker (analytics service, not rebuilt): the three switches are accepted and ignored,
 * and each hit sent is kept in hits, in order.
 */
public class Tracker {
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}

	public void enableAdvertisingIdCollection(boolean enable) {
	}

	/** Sends one hit. */
	public void send(Map<String, String> hit) {
		// Only stored in the list; the library sends it to the service.
		hits.add(hit);
	}
}
