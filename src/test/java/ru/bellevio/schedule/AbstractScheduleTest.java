/*
 * Checks loadPrograms on a schedule with four starts an hour apart, from 10h to 13h, whose titles
 * are "p" plus the index. For a channel with shift 2 at 13:30 and a count of 1, the one entry is
 * p1: 11h plus 2h gives 13h to 14h. With shift 0, time 0 and -1, three entries return, because the
 * fourth start only supplies the third's end.
 */
package ru.bellevio.schedule;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.bellevio.playlist.m3u.M3uChannel;

public class AbstractScheduleTest {
	private static final long HOUR = 3_600_000L;

	private final AbstractSchedule schedule = new AbstractSchedule(new long[] { 10 * HOUR, 11 * HOUR, 12 * HOUR, 13 * HOUR }) {
		@Override
		protected String readTitle(final int i) {
			return "p" + i;
		}
	};

	@Test
	public void theShiftMovesTimesByHours() {
		final M3uChannel shifted = new M3uChannel(1, "a", null, null, "a", 2, "u");
		final List<ProgramEntry> entries = new ArrayList<ProgramEntry>();
		schedule.loadPrograms(entries, shifted, 13 * HOUR + 30 * 60_000, 1);
		assertEquals(1, entries.size());
		assertEquals("p1", entries.get(0).getTitle());
		assertEquals(13 * HOUR, entries.get(0).getStart());
		assertEquals(14 * HOUR, entries.get(0).getEnd());
		assertEquals(shifted, entries.get(0).getChannel());

		entries.clear();
		schedule.loadPrograms(entries, new M3uChannel(1, "a", null, null, "a", 0, "u"), 0, -1);
		assertEquals(3, entries.size());
		assertEquals("the last start only ends the one before", 13 * HOUR, entries.get(2).getEnd());
	}
}
