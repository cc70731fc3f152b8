/*
 * Click handler that opens a fixed activity from the home screen. If the target needs a connection
 * and the activity reports none, it only shows a generic no-connection dialog. Otherwise it builds
 * an intent for the target class, adds the ads-enabled extra when auth is required and the shared
 * data loader's state is anything but 4, records the click under the analytics name, and starts
 * the activity.
 */
package ru.bellevio.android.player;

import android.content.Intent;
import android.view.View;

import ru.bellevio.android.player.loader.DataLoader;
import ru.bellevio.android.player.util.AdsIntentExtras;
import ru.bellevio.android.player.util.DialogFactory;

final class ActivityLauncherListener implements View.OnClickListener {
  final HomeActivity activity;
  private final boolean requireConnection;
  private final Class targetClass;
  private final boolean requireAuth;
  private final String analyticsName;
  
  ActivityLauncherListener(HomeActivity activityLauncher,
      boolean requireConnection, 
      Class targetClass, boolean requireAuth, String analyticsName) {
    this.activity = activityLauncher;
    this.requireConnection = requireConnection;
    this.targetClass = targetClass;
    this.requireAuth = requireAuth;
    this.analyticsName = analyticsName;
  }

  @Override
  public final void onClick(View v) {
    
    if (requireConnection && !activity.isConnected()) {
      
      DialogFactory.createDialog(
          activity, R.string.dialog_no_connection_generic_title, 
          R.string.dialog_no_connection_generic_message).show();
      
    } else {
      
      final Intent intent = new Intent(activity, targetClass);
      if (requireAuth) {
        DataLoader loader = DataLoader.peek();
        if (loader.getState() != 4) {
          AdsIntentExtras.putAdsEnabled(intent);
        }
      }
      // Tracking happens only on the launch path, so clicks blocked by the connection check are
      // not counted.
      HomeActivity.trackClick (analyticsName);
      activity.startActivity(intent);
    }
  }
}
