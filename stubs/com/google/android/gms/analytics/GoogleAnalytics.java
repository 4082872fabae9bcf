package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it hands out trackers that keep
 * the hits they are sent, and sends nothing anywhere.
 */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** Sets the dispatch period in seconds; nothing is dispatched here. */
	public void setLocalDispatchPeriod(int dispatchPeriodSeconds) {
	}

	/** A new tracker for the tracking id. */
	public Tracker newTracker(String trackingId) {
		// The tracking id is ignored here; the library's tracker is bound to it.
		return new Tracker();
	}
}
