/*
 * Lists the channels of one category, or every channel when no category is given, as one page of
 * the channels pager. newInstance stores the category as the "group" argument and onCreate reads
 * it. ChannelsLoaderCallbacks then uses it to filter the cursor loader started in
 * onActivityCreated and swaps the results into the ChannelsAdapter. On each start the adapter gets
 * the shared DataLoader's schedule directly, or ChannelStateListener is registered to deliver it
 * later; onStop unregisters it and cancels the adapter's refresh.
 */
package ru.bellevio.android.player;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import ru.bellevio.android.player.loader.DataLoader;
import ru.bellevio.android.player.loader.ScheduleCallback;
import ru.bellevio.android.ui.widget.ChannelsAdapter;
import ru.bellevio.schedule.ProgramSelector;

/**
 * Fragment for a list of channels.
 */
public class ChannelListFragment extends ListFragment {
  
  private static final String logTag = ChannelListFragment.class.getSimpleName();
  
  /**
   * Category filter for this page; null means all channels. It is package-visible so
   * ChannelsLoaderCallbacks can build its selection from it.
   */
  String group;
  private final ScheduleCallback channelListener = new ChannelStateListener(this);
  private final ChannelsLoaderCallbacks loaderCallbacks = new ChannelsLoaderCallbacks(this);
  
  /** Create a new instance. */
  static ChannelListFragment newInstance (String group) {
    final ChannelListFragment fragment = new ChannelListFragment();
    final Bundle bundle = new Bundle();
    bundle.putString("group", group);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  /**
   * Reads the user's setting each time and defaults to hiding numbers when it has never been set.
   */
  private boolean showChannelNumbers() {
    return PreferenceManager.getDefaultSharedPreferences(getActivity()).
        getBoolean("channels_show_number", false);
  }
  
  public final ChannelsAdapter getChannelAdapter() {
    return (ChannelsAdapter) super.getListAdapter();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    registerForContextMenu(getListView());
    
    final ChannelsActivity channelsActivity = (ChannelsActivity)getActivity();
    // A new adapter is made for each new view; its number setting is refreshed again in onStart,
    // so a change made in settings shows on return.
    setListAdapter(new ChannelsAdapter(channelsActivity, showChannelNumbers()));
    
    // Preparing the Loader.
    getLoaderManager().initLoader(0, null, loaderCallbacks);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // A missing arguments bundle leaves group null, which lists every channel.
    Bundle args = getArguments();
    if (args != null) {
      group = args.getString("group");
    }
      
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    final ChannelsAdapter adapter = (ChannelsAdapter) super.getListAdapter();
    final Cursor cursor = (Cursor) adapter.getItem(position);
    final ChannelsActivity activity = (ChannelsActivity) getActivity();
        
    // The id is the row id the cursor adapter reports for the clicked position; number and name
    // are read from the cursor the adapter has moved to that row.
    activity.onChannelClick (id, adapter.getNumber (cursor), adapter.getName (cursor));
  }
  
  @Override
  public void onStart() {
    super.onStart();

    final ChannelsAdapter adapter = (ChannelsAdapter) super.getListAdapter();
    if (adapter != null) {
      // Re-applies the preference here because onStart also runs when returning from settings
      // without the view being rebuilt.
      adapter.setShowNumbers(showChannelNumbers());
    }
    
    // When no data loader exists yet, neither the selector nor the listener is set.
    final DataLoader dataLoader = DataLoader.peek();
    if (dataLoader != null) {
      final ProgramSelector selector = dataLoader.getSchedule();
      if (selector != null) {
        adapter.setProgramSelector(selector);
      } else {
        // The schedule is not ready yet, so the listener hands it to the adapter once it loads;
        // onStop removes it again.
        dataLoader.addScheduleListener(channelListener);
      }
    }
  }

  @Override
  public void onStop() {
    final DataLoader dataLoader = DataLoader.peek();
    if (dataLoader != null) {
      dataLoader.removeScheduleListener(channelListener);
    }
    ((ChannelsAdapter)super.getListAdapter()).cancelRefresh();
    // Listener removal and refresh cancelling happen before super.onStop, while the adapter is
    // still attached.
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    // onActivityCreated gives every new view a new adapter, so this one's thread ends here.
    ((ChannelsAdapter)super.getListAdapter()).shutdown();
    super.onDestroyView();
  }
}
