/*
 * Abstracts the analytics service so queued tasks can start a session, record page views and
 * events, and set numbered custom variables.
 */
package ru.bellevio.android.player.analytics;

import android.content.Context;

public interface TrackerBackend {

    void trackEvent(String category, String action, String label, int value);

    void trackPageView(String pageName);

    void start(String accountId, Context context);

    boolean setCustomVar(int index, String name, String value);
}
