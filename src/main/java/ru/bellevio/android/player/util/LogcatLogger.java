package ru.bellevio.android.player.util;

import android.util.Log;

import ru.bellevio.core.util.Logger;

/**
 * Routes Logger output to logcat. Both overloads log at warning level.
 */
public final class LogcatLogger extends Logger {

    private LogcatLogger() {
    }

    /**
     * Replaces whatever logger Logger.getInstance() currently returns.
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
