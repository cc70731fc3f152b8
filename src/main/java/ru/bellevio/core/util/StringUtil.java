package ru.bellevio.core.util;

import java.util.Locale;

public final class StringUtil {
	public static final String[] EMPTY_ARRAY = new String[0];

	private StringUtil() {}

	public static boolean isEmpty(final String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The form channel names are compared in: trimmed, lower case, '_' read as a space, as
	 * playlists write tvg names. Null stays null.
	 */
	public static String normalize(final String s) {
		return s == null ? null : s.replace('_', ' ').trim().toLowerCase(Locale.ROOT);
	}
}
