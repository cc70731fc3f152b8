/*
 * Home screen that shows the connection state of the active server and opens the other screens. It
 * limits the base class to loading servers only. The status text then follows the base callbacks:
 * connecting while servers load, connected with the server name once preferences arrive, and no
 * connection on a status change or source change. A source change also shows an error dialog.
 */
package ru.bellevio.android.player;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ru.bellevio.android.lib.preference.ServerEntry;
import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.android.player.util.DialogFactory;

public class HomeActivity extends DataLoaderActivity {
	
	private TextView statusText;
	
	/**
	 * The requireConnection and reloadNeeded values go to ActivityLauncherListener unchanged.
	 */
	private void setupButton(int id, Class<?> classType, String name, boolean requireConnection, boolean reloadNeeded) {
		findViewById(id).setOnClickListener(
			new ActivityLauncherListener(this, requireConnection, classType, reloadNeeded, name));
	}
	
	// Used by ActivityLauncherListener to track button clicks
	static void trackClick(String name) {
		Tracker.getInstance().trackEvent("Clicks", "Home", name);
	}
	
	// DataLoaderActivity overrides
	@Override
	public final void onStatusChanged(int status) {
		// The base class clears its load state and shows the status dialog first; the status line
		// is updated afterwards.
		super.onStatusChanged(status);
		statusText.setText(R.string.home_status_no_connection);		
	}

	
	@Override
	public final void onSourceChanged(final String error, final ServerEntry settings) {
		super.onSourceChanged(error, settings);
		statusText.setText(R.string.home_status_no_connection);
		
		// The dialog title names the server that failed, and the body is the error text.
		String title = String.format(getResources().getString(R.string.no_connection_title), settings.getName());
		DialogFactory.createDialog(this, title, error).show();
	}
	
	@Override
	public final void onPreferencesChanged(ServerEntry settings) {
		super.onPreferencesChanged(settings);
		statusText.setText(String.format(getResources().getString(R.string.home_status_connected), settings.getName()));
	}
	
	@Override
	protected final void onRefreshed() {
		super.onRefreshed();
		if (isLoadingServers()) {
			// The server name comes from the loader's preferences while servers are loading.
			statusText.setText(String.format(getResources().getString(R.string.home_status_connecting),
						getLoader().getPreferences().getName()));
		}
		// Invalidating the menu lets onCreateOptionsMenu swap the refresh item for a progress view
		// and back.
		supportInvalidateOptionsMenu();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker.getInstance().start(getApplicationContext());
		Tracker.getInstance().trackPageView("/Home");
		setContentView(R.layout.activity_home);
		
		// Must run before onResume, which reads the load flags. With only servers selected, the
		// loader gets the data listener but no schedule listener: 1 & 3 is nonzero, and 1 & 4 is
		// zero.
		selectPrimaryLoad();
		
		// Must be set before onResume starts loading, since onRefreshed and the status callbacks
		// write to it.
		statusText = (TextView) findViewById(R.id.statusbar_text);
		
		// Only Channels asks for a reload. Channels and Remote need a connection.
		setupButton(R.id.home_btn_channels, ChannelsActivity.class, "Channels", true, true);
		setupButton(R.id.home_btn_remote, RemoteActivity.class, "Remote", true, false);
		setupButton(R.id.home_btn_servers, ServersActivity.class, "Servers", false, false);
		setupButton(R.id.home_btn_settings, SettingsActivity.class, "Settings", false, false);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.refresh_menu_items, menu);
		if (isLoadingServers())
			menu.findItem(R.id.menu_refresh).setActionView(R.layout.refresh_menu_action);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.menu_refresh:
	    	// The click is recorded before the loader is reset.
	    	Tracker.getInstance().trackEvent("Clicks", "Home", "Refresh");
	    	reloadData();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
}
