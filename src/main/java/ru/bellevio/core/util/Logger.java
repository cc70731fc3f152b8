/*
 * Holds one logger for the whole process, which setLogger swaps. The field is volatile, so a
 * logger set on one thread is seen by callers on other threads.
 */
package ru.bellevio.core.util;

/**
 * Logging for the plain-Java parts. Until a logger is set, messages go to System.err.
 */
public abstract class Logger {
	private static volatile Logger instance = new StdErrLogger();

	protected Logger() {}

	public static Logger getInstance() {
		return instance;
	}

	public static void setLogger(final Logger logger) {
		instance = logger;
	}

	public abstract void log(String tag, String text);

	public abstract void log(String tag, String text, Throwable t);

	private static final class StdErrLogger extends Logger {
		@Override
		public void log(final String tag, final String text) {
			System.err.println(tag + ": " + text);
		}

		@Override
		public void log(final String tag, final String text, final Throwable t) {
			log(tag, text);
			// printStackTrace also writes to System.err, so the trace comes right after the
			// message.
			t.printStackTrace();
		}
	}
}
