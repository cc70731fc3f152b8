/*
 * Exposes layout resource ids as constants. ServerPreference and the server list activity assign
 * or inflate these layouts.
 */
package ru.bellevio.android.lib;

public final class LayoutIds {
	public static final int SERVER_ITEM_LAYOUT = R.layout.server_item;
	public static final int SERVER_DIALOG_LAYOUT = R.layout.server_dialog;
	public static final int PREFERENCE_LAYOUT = R.layout.preferences;
	public static final int FOOTER_LAYOUT = R.layout.footer_layout;
}
