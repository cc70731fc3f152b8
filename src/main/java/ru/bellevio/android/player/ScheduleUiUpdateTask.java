/*
 * On the UI thread, sets the fragment's current time to now and asks its day pager adapter to
 * refresh its pages.
 */
package ru.bellevio.android.player;

final class ScheduleUiUpdateTask implements Runnable {
  final ScheduleFragment fragment;

  ScheduleUiUpdateTask(ScheduleFragment scheduleFragment) {
    fragment = scheduleFragment;
  }

  @Override
  public final void run() {
    fragment.currentTime = System.currentTimeMillis();
    fragment.pagerAdapter.refreshPages();
  }
}
