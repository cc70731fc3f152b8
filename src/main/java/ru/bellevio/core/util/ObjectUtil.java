package ru.bellevio.core.util;

public final class ObjectUtil {
	private ObjectUtil() {}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean equal(final Object a, final Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
