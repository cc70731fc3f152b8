/*
 * Adapts SettingsActivity to BillingCallback: it gives the activity as the billing host and, when
 * billing finishes, asks that activity to remove its ads preference if a purchase was made.
 */
package ru.bellevio.android.player;

import android.app.Activity;

import ru.bellevio.android.player.util.BillingCallback;

final class SettingsActivityDelegate extends BillingCallback {

    final SettingsActivity activity;

    SettingsActivityDelegate(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Activity getActivity() {
        return activity;
    }

    @Override
    protected final void onFinished() {
        activity.removeAdsPreferenceIfPurchased();
    }
}
