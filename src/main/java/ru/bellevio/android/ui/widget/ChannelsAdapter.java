/*
 * Channel list adapter that pairs each cursor row with a ProgramProgress tracking the current
 * program for that row's guide name. swapCursor rebuilds that array in row order, and bindView
 * reads it by cursor position. While a ProgramSelector is set and some row has a guide channel, a
 * single background thread runs RefreshRunnable every ten seconds. Refreshes reach the list
 * through notifyOnUiThread, and shutdown stops the thread for good.
 */
package ru.bellevio.android.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.bellevio.android.player.ChannelsActivity;
import ru.bellevio.android.player.R;
import ru.bellevio.playlist.m3u.M3uChannel;
import ru.bellevio.schedule.ProgramSelector;

public final class ChannelsAdapter extends ChannelCursorAdapter {
	final ChannelsActivity activity;
	private int tvgNameColumn;
	private int tvgShiftColumn;
	/**
	 * Indexed by cursor position, so its length must match the cursor's row count; it starts empty
	 * to match the initial null cursor.
	 */
	ProgramProgress[] programs = new ProgramProgress[0];	
	
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
	private ScheduledFuture refreshTask = null;
	ProgramSelector programSelector;
	private final View.OnClickListener clickListener = new ChannelClickListener(this);

	/**
	 * Either restarts the periodic refresh from scratch or cancels it: with no selector, or when
	 * no row has a guide channel, there is nothing to refresh.
	 */
	private void updateRefreshTask() {
		boolean schedule = programSelector != null;
		if (schedule) {
			schedule = false;
			for (ProgramProgress pp: programs) {
				if (pp.getChannel() != null) {
					schedule = true;
					break;
				}
			}
		}
		
		if (schedule) {
			if (refreshTask != null)
				refreshTask.cancel(false);
			// The first run is immediate, and each later run starts ten seconds after the previous
			// one ends, so slow selector queries never overlap.
			refreshTask = scheduler.scheduleWithFixedDelay(new RefreshRunnable(this), 0,	10, TimeUnit.SECONDS);
		} else {
			cancelRefresh();
		}
	}
	
	final void notifyOnUiThread() {
		// The refresh runs on the scheduler thread, but list changes must be signalled on the UI
		// thread.
		activity.runOnUiThread(new NotifyRunnable(this));
	}

	public ChannelsAdapter(ChannelsActivity activity, boolean showNumbers) {
		super(activity, showNumbers);
		this.activity = activity;
	}

	public final void setProgramSelector(ProgramSelector programSelector) {
		this.programSelector = programSelector;
		updateRefreshTask();
	}
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		final ChannelViewHolder holder = (ChannelViewHolder) view.getTag();

		int position = cursor.getPosition();
		// Relies on swapCursor having rebuilt programs for this cursor before any row is bound.
		ProgramProgress progress = programs[position];
		
		holder.bind(getTitle(cursor), getLogo(cursor), getIconLoader(), progress, position);
	}

	public final void cancelRefresh() {
		if (refreshTask != null) {
			// Passing false lets a refresh that is already running finish instead of being
			// interrupted.
			refreshTask.cancel(false);
			refreshTask = null;
		}
	}

	/**
	 * Ends the refresh thread for good, when the list that shows this adapter is gone.
	 */
	public final void shutdown() {
		scheduler.shutdown();
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = getInflater().inflate(R.layout.channel_item, parent, false);
		// One listener instance serves every row; it finds the row from the clicked view's tag.
		view.setTag(new ChannelViewHolder(view, clickListener, activity.isSwitchOnClick()));
		return view;
	}
	
	@Override
	public final Cursor swapCursor(Cursor cursor) {
		// Acts only on a real change. The array is replaced before super.swapCursor runs, so
		// ChannelCursorAdapter still sees the old cursor and resolves its own columns.
		if (cursor != getCursor()) {
			
			ProgramProgress[] progs;
			if (cursor != null) {
				tvgNameColumn = cursor.getColumnIndexOrThrow("tvg_name");
				tvgShiftColumn = cursor.getColumnIndexOrThrow("tvg_shift");
				progs = new ProgramProgress[cursor.getCount()];
				for (int i = 0; i < progs.length; i++) {
					cursor.moveToPosition(i);
					
					M3uChannel channel = null;
					final String tvgName = cursor.getString(tvgNameColumn);
					// Rows without tvg_name get a ProgramProgress with a null channel; the refresh
					// skips these, and such rows alone never keep the timer running.
					if (tvgName != null) {
						final int tvgShift = cursor.getInt(tvgShiftColumn);
						channel = new M3uChannel(i, null, null, null, tvgName, tvgShift, null);
					}
					
					progs[i] = new ProgramProgress(channel);
				}
				
			} else {
				progs = new ProgramProgress[0];
				// Marks the guide columns as unresolved.
				tvgNameColumn = tvgShiftColumn = -1;					
			}
			
			this.programs = progs;			
			updateRefreshTask();
		}

		return super.swapCursor(cursor);
	}
}
