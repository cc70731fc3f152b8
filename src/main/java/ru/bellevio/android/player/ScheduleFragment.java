/*
 * Shows one channel's program schedule as pages of days. onCreate takes the schedule id and title
 * from the arguments, and onActivityCreated shows progress and starts a ScheduleLoader. The first
 * finished load builds a DaySchedule and a DayPagerAdapter, or shows the empty text when there are
 * no entries. While the fragment is resumed and loaded, a background executor runs
 * ScheduleRefreshTask every 10 seconds, which posts ScheduleUiUpdateTask to the UI thread to
 * update currentTime and refresh the pages.
 */
package ru.bellevio.android.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.schedule.DaySchedule;
import ru.bellevio.schedule.ProgramEntry;

/**
 * Fragment acting as TV program schedule view.
 */
public class ScheduleFragment extends PagerFragment implements LoaderManager.LoaderCallbacks {
  static final String logTag = ScheduleFragment.class.getSimpleName();
  
  /**
   * -1 when the arguments carry no "_id".
   */
  private long scheduleId;
  private String scheduleTitle;
  /**
   * Package-visible so the UI update task can refresh it; also the marker that data has been
   * loaded.
   */
  DayPagerAdapter pagerAdapter;
  /**
   * Milliseconds used to find and draw the running program; reset when data arrives and on each
   * refresh tick.
   */
  long currentTime = System.currentTimeMillis();
  /**
   * True only on a fresh start, so the pager jumps to today once and a restored pager keeps its
   * own page.
   */
  private boolean scrollToCurrent;
  /**
   * Single-thread executor owned by this fragment, shut down in onDestroy. Its task only posts
   * work to the UI thread.
   */
  private final ScheduledExecutorService refreshExecutor = Executors.newSingleThreadScheduledExecutor();
  /**
   * Non-null only while a refresh is scheduled; scheduleRefresh checks it so onResume and
   * onLoadFinished never schedule two.
   */
  private ScheduledFuture refreshFuture = null;
  
  private void scheduleRefresh() {
    if (refreshFuture == null) {
      // Initial delay 0 runs the first refresh at once; after that each run starts 10 seconds
      // after the previous one ends.
      refreshFuture = refreshExecutor.scheduleWithFixedDelay(
          new ScheduleRefreshTask(this), 0, 10, TimeUnit.SECONDS);
    }
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The empty text is set up front, and progress shows until the loader reports.
    setEmptyText(getString(R.string.no_schedule));
    setProgressShown(true);
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle bundle = getArguments();
    
    Intent intent = new Intent();
    if (bundle != null) {
      // The "_uri" extra is moved into the intent's data and removed from the extras, so only the
      // plain extras such as "_id" and the title remain there.
      Uri uri = (Uri) bundle.getParcelable("_uri");
      if (uri != null) {
        intent.setData(uri);
      }
      intent.putExtras(bundle);
      intent.removeExtra("_uri");
    }
    scheduleId = intent.getLongExtra("_id", -1);
    scheduleTitle = intent.getStringExtra(Intent.EXTRA_TITLE);

    if (scheduleTitle != null) {
      // A page view is recorded only when a title was passed.
      Tracker.getInstance().trackPageView("/Schedule/" + scheduleTitle);
    }
    
    scrollToCurrent = savedInstanceState == null;
  }

  @Override
  public Loader onCreateLoader(int id, Bundle bundle) {
    return new ScheduleLoader(getActivity(), scheduleId);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    // The loader's result is expected to be a list of program entries.
    ArrayList<ProgramEntry> list = (ArrayList<ProgramEntry>) data;
    
    // Avoid re-setting the adapter.
    if (pagerAdapter != null)
      return;
    
    // Progress hides on every first result, empty or not.
    setProgressShown(false);
    
    ProgramEntry [] entries = list.toArray(new ProgramEntry[list.size()]);
    if (entries.length == 0) {
      setEmptyShown(true);
    } else {
      // Refreshed here so the running program and today's page match the moment the data arrived.
      currentTime = System.currentTimeMillis();
      final DaySchedule daySchedule = new DaySchedule(entries);
      pagerAdapter = new DayPagerAdapter(
          this, getViewPager(), getPagerHeader(), daySchedule);
      
      if (scrollToCurrent) {
        // A negative index means now lies outside the schedule, and the pager stays where it is.
        final int index = daySchedule.dayIndexOf(currentTime);
        if (index >= 0) {
          getViewPager().setCurrentItem(index);
        }
      }
      setEmptyShown(false);
      // The refresh starts only after pagerAdapter exists, because the UI task calls into it.
      scheduleRefresh();
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // Do nothing.
  }
  
  @Override
  public void onPause() {
    super.onPause();
    
    if (refreshFuture != null) {
      // cancel(false) lets a running tick finish; it only posts work, and the null allows onResume
      // to schedule again.
      refreshFuture.cancel(false);
      refreshFuture = null;
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    if (pagerAdapter != null) {
      // Without a loaded adapter there is nothing to refresh, so the timer waits for
      // onLoadFinished.
      scheduleRefresh();
    }
  }

  @Override
  public void onDestroy() {
    // The executor belongs to this instance; its thread ends with it.
    refreshExecutor.shutdown();
    super.onDestroy();
  }
}
