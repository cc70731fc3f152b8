/*
 * Queued task that reports one analytics event through the tracker's backend. If no backend exists
 * yet, it creates the default one on the dispatcher thread.
 */
package ru.bellevio.android.player.analytics;

final class EventTask implements Runnable {

    final Tracker owner;

    private final String category;
    private final String action;
    private final String label;
    private final int value;

    EventTask(Tracker owner, String category, String action, String label) {
        this.owner = owner;
        this.category = category;
        this.action = action;
        this.label = label;
        // The event value is always zero because the constructor has no value argument.
        this.value = 0;
    }

    @Override
    public void run() {
        if (null == owner.backend) {
            owner.backend = new AnalyticsBackend();
        }

        owner.backend.trackEvent(category, action, label, value);
    }
}
