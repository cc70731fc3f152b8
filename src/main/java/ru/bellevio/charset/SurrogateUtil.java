/*
 * Passes straight to Character.isSurrogate, so it is true for chars U+D800 through U+DFFF.
 */
package ru.bellevio.charset;

public final class SurrogateUtil {
	private SurrogateUtil() {}

	public static boolean isSurrogate(final char c) {
		return Character.isSurrogate(c);
	}
}
