package ru.bellevio.core.util;

/**
 * Logging for the plain-Java parts. Until a logger is set, messages go to System.err.
 */
public abstract class Log2 {
	private static volatile Log2 instance = new StdErrLogger();

	protected Log2() {}

	public static Log2 getInstance() {
		return instance;
	}

	public static void setLogger(final Log2 logger) {
		instance = logger;
	}

	public abstract void log(String tag, String text);

	public abstract void log(String tag, String text, Throwable t);

	private static final class StdErrLogger extends Log2 {
		@Override
		public void log(final String tag, final String text) {
			System.err.println(tag + ": " + text);
		}

		@Override
		public void log(final String tag, final String text, final Throwable t) {
			log(tag, text);
			t.printStackTrace();
		}
	}
}
