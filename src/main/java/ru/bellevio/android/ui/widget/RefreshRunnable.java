/*
 * One refresh tick on the adapter's scheduler thread: it advances every row's progress to the
 * current time and redraws. It then asks the selector for the next program of each channel whose
 * program ended, and redraws again.
 */
package ru.bellevio.android.ui.widget;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.bellevio.playlist2.Channel;
import ru.bellevio.schedule.ProgramEntry;

final class RefreshRunnable implements Runnable {
	final ChannelsAdapter adapter;
	
	RefreshRunnable(ChannelsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void run() {
		final long now = System.currentTimeMillis();
		// Keyed by channel so that one selector query covers all finished channels; a later row
		// with an equal channel replaces the earlier one in the map.
		final Map<Channel, ProgramProgress> finished = new LinkedHashMap<>();
		
		for (ProgramProgress pp : adapter.programs) {
			pp.updateProgress(now);
			if (pp.isFinished()) {
				Channel channel = pp.getChannel();
				if (channel != null) {
					finished.put(channel, pp);
				}
			}
		}
		
		adapter.notifyOnUiThread();
		if (finished.size() > 0) {
			final long selectTime = System.currentTimeMillis();
			// Update only those programs that finished
			final Collection<ProgramEntry> entries = adapter.programSelector.selectAt(finished.keySet(), selectTime);
			final long updateTime = System.currentTimeMillis();
			
			for (ProgramEntry entry : entries) {
				ProgramProgress pp = finished.get(entry.getChannel());
				// Entries for channels not in the map are ignored.
				if (pp != null) {
					pp.setProgram(entry);
					pp.updateProgress(updateTime);
				}
			}
			
			adapter.notifyOnUiThread();
		}
	}
}
