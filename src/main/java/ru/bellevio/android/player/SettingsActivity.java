/*
 * Settings screen loaded from an XML resource, with Up navigation and a page view recorded on
 * create. After the preferences are added, the remove_ads entry is dropped when the billing
 * manager reports a matching state. A billing listener, SettingsActivityDelegate, is registered
 * only between onStart and onStop.
 */
package ru.bellevio.android.player;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.android.player.util.BillingManager;
import ru.bellevio.android.player.util.HomeLauncher;
import ru.bellevio.billing.BillingListener;
import ru.bellevio.billing.BillingNotifier;

/**
 * Settings.
 */
public class SettingsActivity extends SherlockPreferenceActivity {

  /**
   * Removes the 'remove_ads' preference for billing states 4 and 5.
   */
  final void removeAdsPreferenceIfPurchased() {
    
    final int billingStatus = BillingManager.getInstance(this).getBillingStatus();
    if (billingStatus == 4 || 
        billingStatus == 5) {
      
      final PreferenceScreen root = getPreferenceScreen();
      
      final Preference preference = root.findPreference("remove_ads");
      // The null check means a repeat call after the entry is gone does nothing.
      if (preference != null) {
        root.removePreference(preference);
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    
    Tracker.getInstance().trackPageView("/Settings");
    
    // The preference screen is filled here, before removeAdsPreferenceIfPurchased searches it.
    addPreferencesFromResource(R.xml.settings);

    // Runs after the XML is loaded, because before that there is no remove_ads entry to find.
    removeAdsPreferenceIfPurchased();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    
    boolean result = true;
    switch (item.getItemId()) {
    // The action bar's Up button goes to the home screen instead of just closing this one.
    case android.R.id.home:
      HomeLauncher.launchHome(this);
      break;
    default:
      result = super.onOptionsItemSelected(item);
    }
    
    return result;
  }
  
  /**
   * One instance made at construction, so the same listener object is added in onStart and removed
   * in onStop.
   */
  private final BillingListener billingListener = new SettingsActivityDelegate(this);

  @Override
  protected void onStart() {
    super.onStart();

    // Registered only while the screen is visible, and paired with the removal in onStop.
    BillingNotifier.addListener(billingListener);
  }

  @Override
  protected void onStop() {
    super.onStop();
    
    BillingNotifier.removeListener(billingListener);
  }
}
