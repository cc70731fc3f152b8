/*
 * Queued task that starts the analytics session and, on the app's first run only, records device
 * details as custom variables. It runs on the dispatcher thread and creates the default backend if
 * none exists yet. A shared-preferences flag makes the one-time part run a single time per
 * install.
 */
package ru.bellevio.android.player.analytics;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

final class FirstRunTask implements Runnable {

    final Tracker owner;

    FirstRunTask(Tracker owner) {this.owner = owner;}

    @Override
    public void run() {
        if (null == owner.backend) {
            owner.backend = new AnalyticsBackend();
        }

        // The session is started on every run, before any custom variable is set.
        owner.backend.start("UA-00000000-0", owner.context);

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(owner.context);

        // A missing key reads as true, so a fresh install counts as a first run.
        boolean firstRun = prefs.getBoolean("firstRun", true);

        if (firstRun) {
            // Slots 1 to 3 hold the API level, the device model and the app version.
            owner.backend.setCustomVar(1, "apiLevel", Integer.toString(Build.VERSION.SDK_INT));

            owner.backend.setCustomVar(2, "model", Build.MODEL);

            try {
                PackageManager manager = owner.context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        owner.context.getPackageName(), 0);
                owner.backend.setCustomVar(3, "appVersion", info.versionName);
            }
            catch (PackageManager.NameNotFoundException e) {
                // A missing package entry skips only the version variable; the flag is still
                // cleared below.
                Log.e("EasyTracker", "Failed to get app version", e);
            }

            Editor editor = prefs.edit();
            editor.putBoolean("firstRun", false);
            // commit writes the flag at once, so later runs skip this block.
            editor.commit();
        }
    }
}
