/*
 * Channel list screen with group pages. When a playlist arrives it stores the channels, reads the
 * group names from a content provider and hands them to the pager adapter. The base refresh then
 * shows the progress view, the empty text or the pager. A tap on a channel either sends a
 * switch-channel command through ChannelProvider or opens that channel's schedule, and a long tap
 * does the other. Which action a tap takes comes from the channels_primary_action preference.
 */
package ru.bellevio.android.player;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import ru.bellevio.android.lib.ClickCommandView;
import ru.bellevio.android.lib.SwitchChannelPayload;
import ru.bellevio.android.lib.preference.ServerEntry;
import ru.bellevio.android.player.loader.DataLoader;
import ru.bellevio.android.player.loader.EmptyLoadFailure;
import ru.bellevio.android.player.loader.LoaderException;
import ru.bellevio.android.player.loader.UrlLoadFailure;
import ru.bellevio.android.player.util.ChannelProvider;
import ru.bellevio.playlist2.Channel;
import ru.bellevio.playlist2.Playlist;
import ru.bellevio.playlist.m3u.PlaylistException;

public class ChannelsActivity extends PagerActivity {

	private static final String TAG = ChannelsActivity.class.getSimpleName();

	private ChannelProvider controller;
	private ChannelsPagerAdapter adapter;
	private boolean switchOnClick;
	
	private Channel[] channels = null;

	private void openSchedule(long channelId, String channelName) {
		ScheduleActivity.start(this,
				channelName, channelId, getIntent().getBooleanExtra("ads_enabled", false));
	}

	private void setChannels(Channel[] chs) {
		// The same array reference means nothing changed, so the groups are not rebuilt.
		if (channels == chs)
			return;
		channels = chs;

		String[] groupNames = getGroupNames();
		// The header is shown only when there is at least one group.
		if (groupNames != null && groupNames.length > 0)
			getPagerHeader().setVisibility(View.VISIBLE);
		else
			getPagerHeader().setVisibility(View.GONE);

		// When the new channel array is null, a new adapter replaces the old one before the groups
		// are set.
		if (channels == null)
			adapter = new ChannelsPagerAdapter(this, getPager(), getPagerHeader());

		adapter.setGroups(groupNames);
	}
	
	private void sendRemoteCommand(int number) {
		SwitchChannelPayload payload = new SwitchChannelPayload(number);
		// The command is fired as if a button had been clicked, with no view passed.
		new ClickCommandView(controller,  payload).onClick(null);		
	}
	
	 private String[] getGroupNames() {
       Uri uri = Uri.parse("content://" + "ru.bellevio.android.player").buildUpon().appendPath("groups").build();
       
       Cursor cursor = getContentResolver().query(uri, new String[] { "category" },
    		   null, null, "_id");

       try {
	       int index = cursor.getColumnIndex("category");
	       
	       ArrayList<String> groups = new ArrayList<String>();
	       
	       // Rows with a null category are skipped. For example, rows "News", null, "Sport" give
	       // {"News", "Sport"}, and no rows give an empty array, which hides the header.
	       while (cursor.moveToNext()) {
	    	   String group = cursor.getString(index);
	    	   if (group != null)
	    		   groups.add(group);
	       }
	       
	       return groups.toArray(new String[groups.size()]);
       } finally {
    	   // The cursor is closed even if reading a row throws.
    	   cursor.close();
       }
    }

	// Внешние события
	public final void onChannelClick(final long channelId, final int channelNumber, final String channelName) {
		// Tap and long tap do opposite actions.
		if (switchOnClick)
			sendRemoteCommand(channelNumber);
		else
			openSchedule(channelId, channelName);
	}

	/**
	 * Does the reverse of a tap: it opens the schedule when taps switch channels, and switches
	 * channels when taps open the schedule.
	 */
	public final void onChannelLongClick(final long channelId, final int channelNumber, final String channelName) {
		if (switchOnClick)
			openSchedule(channelId, channelName);
		else
			sendRemoteCommand(channelNumber);
	}

	@Override
	public final void onSourceChanged(final String error, final ServerEntry settings) {
		// The error text is set before the base class refreshes, so an empty view shown by that
		// refresh already carries the message.
		setEmptyText(error);
		
		controller.resetChannel();
		
		super.onSourceChanged(error, settings);
	}

	@Override
	public final void onPlaylistLoaded(Playlist playlist) {
		
		// Channels must be stored before the base class refreshes, because onRefreshed decides
		// whether to show the empty view from their count.
		setChannels(playlist.getChannels());
		// After a successful load, an empty list shows the no_channels text instead of an earlier
		// error.
		setEmptyText(getString(R.string.no_channels));
		super.onPlaylistLoaded(playlist);
	}
	
	@Override
	public final void onPreferencesChanged(ServerEntry preferences) {
		controller.updateServer(preferences);
		super.onPreferencesChanged(preferences);
	}

	@Override
	public final void onError(LoaderException e) {
		// EmptyLoadFailure gives the playlist_url_not_found text. A UrlLoadFailure whose cause is
		// a PlaylistException gives the bad-format text. Any other failure gets the generic
		// playlist_error text.
		String errorText =
			(e instanceof EmptyLoadFailure) ? 
				getResources().getString(R.string.playlist_url_not_found) :
			(e instanceof UrlLoadFailure && e.getCause() instanceof PlaylistException) ?
				getResources().getString(R.string.playlist_error_bad_format) :
				getResources().getString(R.string.playlist_error);
		setEmptyText(errorText);
		super.onError(e);
	}
	
	public final boolean isSwitchOnClick() {
		return switchOnClick;
	}
	
	// DataLoaderActivity overrides
	@Override
	protected final void refresh() {
		// Takes the playlist entries from DataLoader.peek() before the base class decides what to
		// load next.
		setChannels(DataLoader.peek().getPlaylistEntries());
		super.refresh();
	}
	
	@Override
	protected final void onRefreshed() {
		// Order matters, because both setters show or hide the same pager container. While
		// loading, the progress view is switched on last, so the pager stays hidden. Otherwise the
		// pager is first made visible and then hidden again when the channels are null or zero in
		// number.
		if (isLoadingChannels()) {
			setEmptyVisible(false);
			setProgressVisible(true);
		} else {
			setProgressVisible(false);
			setEmptyVisible(channels == null || channels.length == 0);
		}
	}	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		adapter = new ChannelsPagerAdapter(this, getPager(), getPagerHeader());
		controller = new ChannelProvider(this);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Any stored value other than "switch_channel" makes a tap open the schedule. With no
		// stored value, taps switch channels.
		switchOnClick = settings.getString("channels_primary_action", "switch_channel").equals("switch_channel");
		
		// The banner is added only on first creation, since a restored fragment manager already
		// holds it.
		if (savedInstanceState == null) {
			if (getIntent().getBooleanExtra("ads_enabled", false))
				getSupportFragmentManager().beginTransaction().add(R.id.ad_frame, new BannerFragment()).commit();		
		}
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.refresh_menu_items, menu);
		// While the base class reports a groups load in progress, the refresh item shows a
		// progress action view. setProgressVisible invalidates the menu, so this check runs again.
		if (isLoadingGroups())
			menu.findItem(R.id.menu_refresh).setActionView(R.layout.refresh_menu_action);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.menu_refresh:
	    	// Refresh resets the loader and restarts loading with the base class's load flags.
	    	reloadData();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs after the base class has fetched the loader and started loading.
		controller.loadPreferences();
	}
}
