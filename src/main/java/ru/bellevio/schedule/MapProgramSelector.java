/*
 * For each channel, finds the loader registered under its tvg name and asks it for one program at
 * the given time, gathering all results into one list; channels without a loader are skipped.
 */
package ru.bellevio.schedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import ru.bellevio.playlist2.Channel;

/**
 * Выборщик программ на основе набора объектов {@code ProgramLoader}
 * 
 */
public final class MapProgramSelector implements ProgramSelector {
	private final Map<String, ProgramLoader> schedules;
	
	public MapProgramSelector(Map<String, ProgramLoader> schedules) {
		this.schedules = schedules;
	}
	
	@Override
	public final Collection selectAt(Collection channels, long time) {
		ArrayList result = new ArrayList();
		Iterator i = channels.iterator();
		while (i.hasNext()) {
			Channel channel = (Channel) i.next();
			ProgramLoader schedule = schedules.get(channel.getTvgName());
			if (schedule != null) {
				// With AbstractSchedule loaders, this adds the program whose start is the latest
				// one at or before time.
				schedule.loadPrograms(result, channel, time, 1);
			}
		}
		
		return result;
	}
}
