/*
 * An empty click handler for the OK button. AlertDialog dismisses itself after a button click, so
 * nothing more has to run.
 */
package ru.bellevio.android.player.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
