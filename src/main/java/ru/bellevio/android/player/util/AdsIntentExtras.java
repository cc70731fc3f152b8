/*
 * Marks an intent by setting its boolean extra "ads_enabled" to true.
 */
package ru.bellevio.android.player.util;

import android.content.Intent;

public final class AdsIntentExtras {
    public static void putAdsEnabled(Intent intent) {
        intent.putExtra("ads_enabled", true);
    }
}
