/*
 * Queued task that records one page view through the tracker's backend, creating the default
 * backend if none exists yet.
 */
package ru.bellevio.android.player.analytics;

final class PageViewTask implements Runnable {

    final Tracker owner;

    private final String pageName;

    PageViewTask(Tracker owner, String pageName) {
        this.owner = owner;
        this.pageName = pageName;
    }

    @Override
    public void run() {
        if (null == owner.backend) {
            owner.backend = new AnalyticsBackend();
        }

        owner.backend.trackPageView(pageName);
    }
}
