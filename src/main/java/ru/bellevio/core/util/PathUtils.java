package ru.bellevio.core.util;

public final class PathUtils {
	private PathUtils() {}

	/**
	 * The file name part of an archive entry name, separated by '/' or '\\', normalized as
	 * StringUtil does so that it matches the playlist's tvg names.
	 */
	public static String normalize(final String entryName) {
		final int slash = Math.max(entryName.lastIndexOf('/'), entryName.lastIndexOf('\\'));
		return StringUtil.normalize(entryName.substring(slash + 1));
	}
}
