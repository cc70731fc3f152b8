/*
 * Brings the home activity to the front, with a custom transition animation on devices older than
 * Honeycomb.
 */
package ru.bellevio.android.player.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import ru.bellevio.android.player.HomeActivity;
import ru.bellevio.android.player.R;

/**
 * Launches the home activity.
 */
public final class HomeLauncher {

    public static void launchHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP finishes the activities above an existing home instance, and SINGLE_TOP reuses
        // that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
        }        
    }
}
