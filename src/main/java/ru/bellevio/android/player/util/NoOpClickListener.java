/*
 * A click handler for cancel buttons that does nothing; AlertDialog dismisses itself after the
 * click.
 */
package ru.bellevio.android.player.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
