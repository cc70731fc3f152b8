/*
 * Stand-in for the analytics tracker (com.google.android.apps.analytics.GoogleAnalyticsTracker).
 * Nothing is sent over the network: each hit is written to the log.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void startNewSession(final String accountId, final Context context) {
		Log.i(TAG, "session " + accountId);
	}

	public void trackPageView(final String page) {
		Log.i(TAG, "page " + page);
	}

	public void trackEvent(final String category, final String action, final String label, final int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * Custom variables have the slots 1 to 5.
	 */
	public boolean setCustomVar(final int index, final String name, final String value) {
		if (index < 1 || index > 5) {
			return false;
		}
		Log.i(TAG, "var " + index + " " + name + "=" + value);
		return true;
	}
}
