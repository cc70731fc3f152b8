/*
 * Negative-button handler for the delete confirmation. It cancels the dialog and changes nothing
 * else.
 */
package ru.bellevio.android.lib.preference;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	final ServerPreferencesActivity activity;

	CancelListener(final ServerPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
