/*
 * Schedule callback owned by a channel list page; it passes a loaded program selector to that
 * page's channel adapter and ignores load errors.
 */
package ru.bellevio.android.player;

import ru.bellevio.android.player.loader.ScheduleCallback;
import ru.bellevio.schedule.ProgramSelector;

final class ChannelStateListener implements ScheduleCallback {
  final ChannelListFragment fragment;

  ChannelStateListener(ChannelListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onScheduleLoaded(ProgramSelector selector) {
    fragment.getChannelAdapter().setProgramSelector(selector);
  }

  @Override
  public final void onScheduleError() {
  }
}
