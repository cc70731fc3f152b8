/*
 * Builds alert dialogs. Message dialogs share a base builder that adds a single OK button. The
 * Wi-Fi dialog instead has a button that opens the system wireless settings and a cancel button.
 * The two createDialog overloads differ only in taking resource ids or plain strings.
 */
package ru.bellevio.android.player.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import ru.bellevio.android.player.R;

/**
 * Creates instances of {@link AlertDialog}
 */
public final class DialogFactory {

    private static AlertDialog.Builder createBaseBuilder(Context context) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        // Clicking an AlertDialog button dismisses the dialog, so this listener needs no code of
        // its own.
        b.setPositiveButton(android.R.string.ok, new DismissClickListener());
        return b;
    }

    public static AlertDialog createWifiDialog(Activity activity) {
        // The base builder is skipped, so no OK button is added; the configure and cancel buttons
        // take its place.
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle(R.string.dialog_wifi_not_available_title);
        b.setMessage(R.string.dialog_wifi_not_available_message);
        b.setPositiveButton(R.string.dialog_wifi_not_available_button_configure,
                new WirelessSettingsListener(activity));
        b.setNegativeButton(R.string.dialog_button_cancel, new NoOpClickListener());

        return b.create();
    }
    
    public static AlertDialog createDialog(Context context, int titleId, int messageId) {
        AlertDialog.Builder b = createBaseBuilder(context);
        b.setTitle(titleId);
        b.setMessage(messageId);
        return b.create();
    }

    public static AlertDialog createDialog(Context context, String title, String message)
    {
        AlertDialog.Builder b = createBaseBuilder(context);
        b.setTitle(title);
        b.setMessage(message);
        return b.create();
    }
}
