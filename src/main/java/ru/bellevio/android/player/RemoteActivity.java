/*
 * Remote-control screen that supplies the transport and vibration used by the remote buttons in
 * its layout, both taken from a ChannelProvider. It loads only the server entry. When preferences
 * arrive, the provider is pointed at that server. When the source changes, its channel is reset
 * before the base class clears the load state.
 */
package ru.bellevio.android.player;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ru.bellevio.android.lib.ClickCommandView;
import ru.bellevio.android.lib.RemoteCommand;
import ru.bellevio.android.lib.Transport;
import ru.bellevio.android.lib.TransportProvider;
import ru.bellevio.android.lib.preference.ServerEntry;
import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.android.player.util.ChannelProvider;
import ru.bellevio.android.player.util.HomeLauncher;

public class RemoteActivity extends DataLoaderActivity implements TransportProvider {

	private ChannelProvider controller;

	@Override
	public final Transport getTransport() {
		return controller.getTransport();
	}

	@Override
	public final void vibrate() {
		controller.vibrate();
	}
	
	// DataLoaderActivity overrides
	@Override
	public final void onSourceChanged(final String error, final ServerEntry preferences) {
		controller.resetChannel();
		super.onSourceChanged(error, preferences);
	}
	
	@Override
	public final void onPreferencesChanged(ServerEntry preferences) {
		controller.updateServer(preferences);
		super.onPreferencesChanged(preferences);
	}

	// Activity overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tracker.getInstance().trackPageView("/Remote");
        
        // Only the server entry is loaded, so no schedule listener is registered.
        selectPrimaryLoad();
        controller = new ChannelProvider(this); 
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.remote_menu_items, menu);
		
		super.onCreateOptionsMenu(menu);
		// Returns true whatever the base class returns, so the menu is shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	HomeLauncher.launchHome(this);
	    	return true;
	    case R.id.menu_power:
	    	// The view found under the menu item's id is passed as the click source, and the
	    	// ON_OFF command goes out through the controller.
	    	View popupView = findViewById(item.getItemId()); 
			new ClickCommandView(controller, RemoteCommand.ON_OFF).onClick(popupView);
	    	return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	protected void onResume() {
		// The controller reloads its preferences before the base class fetches the loader and
		// starts loading, the reverse of the order in ChannelsActivity.
		controller.loadPreferences();
		super.onResume();
	}
}
