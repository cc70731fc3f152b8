/*
 * Implements TrackerBackend by passing each call straight to the shared GoogleAnalyticsTracker
 * instance.
 */
package ru.bellevio.android.player.analytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public final class AnalyticsBackend implements TrackerBackend {

    /**
     * Every AnalyticsBackend uses the same library singleton, so sessions and custom variables are
     * shared across instances.
     */
    private GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

    @Override
    public final void trackPageView(String pageName) {
        tracker.trackPageView(pageName);
    }

    @Override
    public final void start(String accountId, Context context) {
        tracker.startNewSession(accountId, context);
    }

    @Override
    public final void trackEvent(String category, String action, String label, int value) {
        tracker.trackEvent(category, action, label, value);
    }

    @Override
    public final boolean setCustomVar(int index, String name, String value) {
        // Returns the library's result of setting the custom variable.
        return tracker.setCustomVar(index, name, value);
    }

}
