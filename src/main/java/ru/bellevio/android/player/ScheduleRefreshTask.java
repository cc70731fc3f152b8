/*
 * Runs on the fragment's refresh executor thread and only forwards each tick to the UI thread as a
 * ScheduleUiUpdateTask.
 */
package ru.bellevio.android.player;

final class ScheduleRefreshTask implements Runnable {
  final ScheduleFragment fragment;

  ScheduleRefreshTask(ScheduleFragment scheduleFragment) {
    fragment = scheduleFragment;
  }

  @Override
  public final void run() {
    fragment.getActivity().runOnUiThread(new ScheduleUiUpdateTask(fragment));
  }
}
