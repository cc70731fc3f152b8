/*
 * Positive-button handler for the delete confirmation. It removes the selected server from the
 * database and from the screen, then selects a neighbouring row, so a selection remains while any
 * rows do.
 */
package ru.bellevio.android.lib.preference;

import android.content.DialogInterface;
import android.preference.PreferenceScreen;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ServerPreferencesActivity activity;

	DeleteConfirmListener(final ServerPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (activity.selected != null) {
			activity.store.deleteServer(activity.selected.getServer());

			// The order is read before removal because it is needed afterwards to pick the next
			// row.
			final int oldOrder = activity.selected.getOrder();
			final PreferenceScreen screen = activity.getPreferenceScreen();
			screen.removePreference(activity.selected);
			
			final int preferenceCount = screen.getPreferenceCount();
			// Uses the removed row's order as an index. It takes the preference at that index,
			// else the last one, else none. With three rows, removing order 1 leaves count 2 and
			// selects index 1. Removing order 2 also leaves count 2, which is not greater than 2,
			// so it selects index 1, the last row. Removing the only row selects null.
			if (preferenceCount > oldOrder) {
				activity.selectPreference((ServerPreference) screen.getPreference(oldOrder));
			} else if (preferenceCount > 0) {
				activity.selectPreference((ServerPreference) screen.getPreference(preferenceCount - 1));
			} else {
				activity.selectPreference(null);
			}
		}
	}
}
