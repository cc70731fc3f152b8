/*
 * Process-wide analytics front end. The public calls only put tasks on a blocking queue, and a
 * single DispatcherThread takes them and runs them against the backend. start must be given a
 * non-null context once: it keeps the application context, starts the thread and queues the
 * first-run task. Tasks queued before start stay in the queue and run in order once the thread
 * starts.
 */
package ru.bellevio.android.player.analytics;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public final class Tracker {

    // Singleton logic
    private static Tracker instance;
    private final String accountId = "UA-00000000-0";

    private final int dispatchIntervalSeconds = 60;
    Context context;
    TrackerBackend backend = null;
    private DispatcherThread dispatcherThread;
    /**
     * Unbounded queue shared with DispatcherThread; tasks run in the order they were added.
     */
    final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private Object lock = new Object();

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls still produce one
     * instance.
     */
    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    private Tracker() {}

    private void enqueue(Runnable r) {
        synchronized (lock) {
            queue.add(r);
        }
    }

    public final void start(Context context) {
        // A null context is logged and ignored, so a later call with a real context can still
        // start tracking.
        if (context == null) {
            Log.e("EasyTracker", "Context cannot be null");
            return;
        }

        // Only the first call with a context does anything; repeated starts neither restart the
        // thread nor queue the first-run task again.
        if (null == this.context) {
            // The application context is kept, so no activity is held for the life of the process.
            this.context = context.getApplicationContext();

            if (null == this.dispatcherThread) {
                this.dispatcherThread = new DispatcherThread(this);
                this.dispatcherThread.start();
            }

            enqueue(new FirstRunTask(this));
        }
    }

    public final void trackPageView(String pageName) {
        enqueue(new PageViewTask(this, pageName));
    }

    public final void trackEvent(String category, String action, String label) {
        enqueue(new EventTask(this, category, action, label));
    }

}
