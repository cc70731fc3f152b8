package ru.bellevio.android.player;

import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import ru.bellevio.android.lib.preference.ServerDatabase;
import ru.bellevio.android.lib.preference.ServerEntry;
import ru.bellevio.android.player.loader.DataLoader;
import ru.bellevio.android.player.loader.DataLoaderListener;
import ru.bellevio.android.player.loader.LoaderException;
import ru.bellevio.android.player.loader.ScheduleCallback;
import ru.bellevio.android.player.util.DialogFactory;
import ru.bellevio.playlist2.Playlist;
import ru.bellevio.schedule.ProgramSelector;

/**
 * Base for screens driven by the shared DataLoader. It tracks which of servers, channels and
 * schedule are still pending and starts one load at a time.
 */
public abstract class DataLoaderActivity extends SherlockFragmentActivity
	implements DataLoaderListener, ScheduleCallback {

	private static final String TAG = DataLoaderActivity.class.getSimpleName();
	
	private ServerDatabase settingsStore;
	private DataLoader loader;
	private boolean connected;
	
	/**
	 * bit 1: servers, bit 2: channels, bit 4: schedule. The default value 7 selects all three
	 * parts. selectPrimaryLoad narrows it to servers only.
	 */
	private int loadFlags = 7;
	private boolean loadServers = false;
	private boolean loadChannels = false;
	private boolean loadGroups = false;
	
	/**
	 * Only sets the flags to true. Callbacks clear them. The first pending load is then started.
	 */
	private void applyLoadFlags() {
		if ((loadFlags & 1) != 0)
			loadServers = true;	
		if ((loadFlags & 2) != 0)
			loadChannels = true;
		if ((loadFlags & 4) != 0)
			loadGroups = true;
		refresh();
	}
	
	
	// Data loader events
	@Override
	public void onStatusChanged(int status) {
		// A status change ends every pending load. The status code is used as the dialog id: 9
		// or 10 in onCreateDialog.
		loadServers = false;
		loadChannels = false;
		loadGroups = false;
		connected = false;
		onRefreshed();
		showDialog(status);
	}

	@Override
	public void onSourceChanged(final String error, final ServerEntry settings) {
		loadServers = false;
		loadChannels = false;
		loadGroups = false;
		connected = false;
		onRefreshed();
	}
	
	@Override
	public final void onScheduleLoaded(ProgramSelector schedule) {
		loadGroups = false;
		onRefreshed();
	}

	@Override
	public void onPlaylistLoaded(Playlist playlist) {
		loadChannels = false;
		refresh();
	}
	
	@Override
	public void onPreferencesChanged(ServerEntry preferences) {
		loadServers = false;
		// New server preferences mean the server is connected. The refresh that follows goes on
		// with channels, then the schedule.
		connected = true;
		refresh();
	}
	
	@Override
	public void onError(LoaderException e) {
		loadChannels = false;
		loadGroups = false;
		onRefreshed();
	}
	
	@Override
	public final void onScheduleError() {
		loadGroups = false;
		onRefreshed();
	}
	
	
	
	/**
	 * Starts at most one load per call, in the order servers, channels, schedule. onPlaylistLoaded
	 * and onPreferencesChanged call this again to start the next part.
	 */
	protected void refresh() {
		if (loadServers)
			loader.checkWifiAndLoad();
		else if (loadChannels)
			loader.reloadPlaylist();
		else if (loadGroups)
			loader.reloadSchedule();
		onRefreshed();
	}
	
	/**
	 * Override this method to get refresh events.
	 */
	protected void onRefreshed() {
		// Not connected while servers are still loading.
		if (loadServers)
			connected = false;
	}
	
	
	/**
	 * Must run before onResume, e.g. in onCreate, so that only servers load and only the main
	 * listener is registered.
	 */
	protected final void selectPrimaryLoad() {
		loadFlags = 1;
	}
	
	protected final boolean isConnected() {
		return connected;
	}
	
	protected final boolean isLoadingServers() {
		return loadServers;
	}
	
	protected final boolean isLoadingChannels() {
		return loadChannels;
	}
	
	protected final boolean isLoadingGroups() {
		return loadGroups;
	}

	protected final DataLoader getLoader() {
		return loader;
	}
	
	protected final void reloadData() {
		// Swaps in a fresh shared loader before the flags start the loads again.
		loader = DataLoader.reset();
		applyLoadFlags();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingsStore = new ServerDatabase(this);
		connected = false;
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // These ids match the status codes that onStatusChanged passes to showDialog.
        case 9:
			return DialogFactory.createDialog(this,
					R.string.dialog_no_server_title,
					R.string.dialog_no_server_message);
        case 10:
			return DialogFactory.createWifiDialog(this);
        default:
            return super.onCreateDialog(id);
        }
    }

	@Override
    protected void onPause() {
    	super.onPause();
    	// Removed on pause and added again in onResume, so a paused activity gets no loader
    	// callbacks.
    	loader.removeListener(this);
    	loader.removeScheduleListener(this);
    }
    
    @Override
    protected void onResume() {
		super.onResume();
		// The active server is read once per resume, and the store is closed right after.
		ServerEntry preferences = settingsStore.getActive();
		settingsStore.close();
		
		loader = DataLoader.getInstance(this, preferences); 
		// Bits 1 or 2 need the main listener. Bit 4 needs the schedule listener.
		if ((loadFlags & 3) != 0)
			loader.addListener(this);
		if ((loadFlags & 4) != 0)
			loader.addScheduleListener(this);
		
		applyLoadFlags();
    }
}
