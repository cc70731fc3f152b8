package ru.bellevio.android.player;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ru.bellevio.schedule.ProgramEntry;

/**
 * Adapter for data from a common TV program source, viewed at the day with given offset.
 */
final class ScheduleAdapter extends ArrayAdapter {
  /**
   * Entries must be in time order, as the first and last entries are taken as the schedule's start
   * and end.
   */
  private final ProgramEntry[] entries;
  final ScheduleFragment fragment;
  private final int dayOffset;
  private final String dayTitle;
  private final LayoutInflater inflater;

  /**
   * Creates a new instance.
   * @param scheduleFragment Owner fragment.
   * @param entries Source entries.
   * @param dayTitle Day description.
   * @param dayOffset Offset from starting day.
   */
  public ScheduleAdapter(ScheduleFragment scheduleFragment,
      ProgramEntry[] entries, String dayTitle, int dayOffset) {
    super(scheduleFragment.getActivity(), R.layout.schedule_item, entries);
    this.fragment = scheduleFragment;
    this.entries = entries;
    this.dayTitle = dayTitle;
    this.dayOffset = dayOffset;

    inflater = (LayoutInflater)fragment.getActivity()
      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final boolean isEnabled(int position) {
    // Rows are display only, so no entry can be clicked or selected.
    return false;
  }

  /**
   * Finds index of current TV program.
   * @return Index of current program.
   */
  public final int findCurrentIndex() {
    final long currentTime = fragment.currentTime;
    // For an empty schedule both bounds are 0, so any time after the epoch returns index 0.
    final long scheduleStart = entries.length == 0 ? 0 : entries[0].getStart();
    final long scheduleEnd = entries.length == 0 ? 0 : entries[entries.length - 1].getEnd();
    // A time outside the schedule gives index 0, as does a negative result from indexAt.
    if (currentTime < scheduleStart || currentTime > scheduleEnd)
      return 0;
    
    int index = ProgramEntry.indexAt(entries, currentTime);
    return index < 0 ? 0 : index;
  }

  /**
   * Finds the entry of this day matching the first visible entry of the given list.
   * @param listView Day list view.
   * @return Required program index.
   */
  public final int findFirstVisibleIndex(ListView listView) {
    final ScheduleAdapter currentAdapter = (ScheduleAdapter) listView.getAdapter();
    final ProgramEntry programEntry = (ProgramEntry) currentAdapter.getItem(
        listView.getFirstVisiblePosition());
    
    // Convert start time to current day.
    final long timeOffset = (dayOffset - currentAdapter.dayOffset) * DateUtils.DAY_IN_MILLIS;
    final long time = programEntry.getStart() + timeOffset;
    final int index = ProgramEntry.indexAt(entries, time);
    
    return index < 0 ? 0 : index;
  }

  @Override
  public final View getView(int position, View reuse, ViewGroup parent) {
    View view = reuse;
    // New rows get a holder in their tag, and recycled rows reuse it.
    if (reuse == null) {
      view = inflater.inflate(R.layout.schedule_item, parent, false);
      view.setTag(new ScheduleItemHolder(view));
    }

    final ProgramEntry entry = (ProgramEntry) getItem(position);
    final ScheduleItemHolder holder = (ScheduleItemHolder) view.getTag();

    long start = entry.getStart();
    holder.timeView.setText(DateUtils.formatDateTime(getContext(), start,
        DateUtils.FORMAT_SHOW_TIME));
    holder.titleView.setText(entry.getTitle());
    
    // Show progress.
    if (start <= fragment.currentTime && entry.getEnd() > fragment.currentTime) {
      // Duration and elapsed time share currentTime's unit and are cast to int. A 2-hour program
      // gives a maximum of 7,200,000, well inside int range.
      holder.progressBar.setMax((int)entry.getDuration());
      holder.progressBar.setProgress((int)(fragment.currentTime - start));
      holder.progressBar.setVisibility(View.VISIBLE);
    } else {
      holder.progressBar.setVisibility(View.GONE);
    }

    return view;
  }
}
