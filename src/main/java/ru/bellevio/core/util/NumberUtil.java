package ru.bellevio.core.util;

public final class NumberUtil {
	private NumberUtil() {}

	/**
	 * The default for null or anything that is not a number.
	 */
	public static int parseInt(final String s, final int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
