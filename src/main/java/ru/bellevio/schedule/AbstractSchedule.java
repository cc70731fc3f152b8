/*
 * Turns a sorted array of program start times into ProgramEntry objects, where each program ends
 * where the next one begins. Subclasses supply titles by index through readTitle.
 */
package ru.bellevio.schedule;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import ru.bellevio.core.util.Logger;
import ru.bellevio.playlist2.Channel;

public abstract class AbstractSchedule implements ProgramLoader {
	private static final String TAG = AbstractSchedule.class.getSimpleName();

	private final long[] starts;
	
	public AbstractSchedule(long[] starts) {
		this.starts = starts;
	}

	protected abstract String readTitle(int i) throws IOException;
	
	private long startOf(int i) {
		return i >= 0 && i < starts.length ? starts[i] : -1;
	}

	@Override
	public void loadPrograms(Collection target, Channel channel, long time, int maxCount) {
		try {
			// сдвиг канала в часах
			long shift = 60 * 60 * 1000L * channel.getShift();
			int first = 0;
			if (time > 0) {
				// передача, начавшаяся не позже указанного времени
				first = Arrays.binarySearch(starts, time - shift);
				if (first < 0) {
					// Example: for starts {100, 200, 300} and target 250, binarySearch returns -3,
					// and ~(-3) - 1 = 1 picks the program that began at 200.
					first = ~first - 1;
				}
				
				if (first < 0) {
					first = 0;
				}
			}
			
			// The last start only serves as an end time, so each entry needs a later start. A
			// negative maxCount means no limit.
			if (first < starts.length - 1) {
				if (maxCount < 0) {
					maxCount = Integer.MAX_VALUE;
				}
				long start = startOf(first);
				int i = first;
				while (startOf(i + 1) != -1 && i - first < maxCount) {
					String title = readTitle(i++);
					long end = startOf(i);
					target.add(new ProgramEntry(channel, start + shift, end + shift, title));
					start = end;
				}
			}			
		} catch (IOException e) {
			Logger.getInstance().log(TAG, "Failed to read schedule for channel " + channel, e);
		}
	}
}
