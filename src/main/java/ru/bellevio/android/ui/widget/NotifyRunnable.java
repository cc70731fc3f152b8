/*
 * Runnable posted to the UI thread so that a background refresh can ask the channel list to
 * redraw.
 */
package ru.bellevio.android.ui.widget;

final class NotifyRunnable implements Runnable {
	final ChannelsAdapter adapter;
	
	NotifyRunnable(ChannelsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
