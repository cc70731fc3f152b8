/*
 * A click handler that opens the system wireless settings screen from the activity that owns the
 * Wi-Fi dialog. The activity is kept from construction because the handler receives only the
 * dialog. AlertDialog closes the dialog itself after the click.
 */
package ru.bellevio.android.player.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    WirelessSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(intent);
    }
}
