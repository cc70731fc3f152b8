/*
 * Server list settings screen built on the shared server preference activity. On create it enables
 * Up navigation, records a page view and sets up the screen. Its menu offers add, edit and delete,
 * where the edit group shows only while a server is selected. Delete asks for confirmation, add
 * opens a dialog for a new server, and Up goes home.
 */
package ru.bellevio.android.player;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ru.bellevio.android.lib.preference.ServerPreference;
import ru.bellevio.android.lib.preference.ServerPreferencesActivity;
import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.android.player.util.HomeLauncher;

public class ServersActivity extends
    ServerPreferencesActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    final ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    
    Tracker.getInstance().trackPageView("/Servers");
    
    setUpScreen();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getSupportMenuInflater().inflate(R.menu.servers_menu_items, menu);
    // Visibility is decided when the menu is built, so it follows the selection only when the menu
    // is created again.
    menu.setGroupVisible(R.id.group_edit, getSelected() != null);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected (MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
    case R.id.menu_delete:
      // The handler's own result is returned instead of always reporting the item as handled.
      result = confirmDelete();
      break;
    case R.id.menu_edit:
      result = editSelected();
      break;
    case R.id.menu_add:
      // A new, unsaved preference is attached to this screen's preference manager before its
      // dialog opens.
      ServerPreference pref = new ServerPreference(this, null, this, this);
      pref.attachToHierarchy(getPreferenceManager());
      pref.openDialog();
      break;
    case android.R.id.home:
      HomeLauncher.launchHome(this);
      break;
    default:
      // Ids not handled here go to the superclass, and its answer is passed on.
      result = super.onOptionsItemSelected(item);
    }
    
    return result;
  }
}
