package ru.bellevio.android.player.util;

import android.util.Log;

import ru.bellevio.core.util.Log2;

/**
 * Routes Log2 output to logcat. Both overloads log at warning level.
 */
public final class LogcatLogger extends Log2 {

    private LogcatLogger() {
    }

    /**
     * Replaces whatever logger Log2 currently uses.
     */
    public static void install() {
        setLogger(new LogcatLogger());
    }

    @Override
    public final void log(String tag, String text) {
        Log.w(tag, text);
    }

    @Override
    public final void log(String tag, String text, Throwable t) {
        Log.w(tag, text, t);
    }
}
