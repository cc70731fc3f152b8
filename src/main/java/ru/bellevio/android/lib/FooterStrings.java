/*
 * Exposes the two footer string resource ids as constants, which the server list footer reads.
 */
package ru.bellevio.android.lib;

public final class FooterStrings {
	public static final int FOOTER_TEXT_1 = R.string.footer_text_1;

	public static final int FOOTER_TEXT_2 = R.string.footer_text_2;
}
