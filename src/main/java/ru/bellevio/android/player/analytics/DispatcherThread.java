/*
 * Runs queued analytics tasks one at a time, in queue order, on a single named background thread.
 */
package ru.bellevio.android.player.analytics;

import android.util.Log;

final class DispatcherThread extends Thread {

    final Tracker owner;

    DispatcherThread(Tracker owner) {
        super("TrackerThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until a task arrives; an interrupt is only logged and any task
                // failure is swallowed, so the loop never ends.
                Runnable r = owner.queue.take();
                r.run();
            }
            catch (InterruptedException ie) {
                Log.i("EasyTracker", ie.toString());
            }
            catch (Throwable t) {
                // Don't let the thread die.
            }
        }
    }
}
