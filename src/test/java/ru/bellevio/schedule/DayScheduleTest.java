/*
 * Checks that DaySchedule splits days at 03:00 local time, using entries in one month. 22:00 on
 * the 14th and 02:59 on the 15th share day 0. 03:00 on the 15th starts day 1, and noon on the 16th
 * is day 2. dayStart(0) is midnight on the 14th, and an instant past the last day gives -1.
 */
package ru.bellevio.schedule;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DayScheduleTest {
	private static long at(final int day, final int hour, final int minute) {
		final Calendar c = Calendar.getInstance();
		// Clearing first zeroes the seconds and milliseconds, so each instant is an exact minute.
		c.clear();
		c.set(2026, Calendar.DECEMBER, day, hour, minute);
		return c.getTimeInMillis();
	}

	private static ProgramEntry entry(final long start) {
		return new ProgramEntry(null, start, start + 60_000, "p");
	}

	@Test
	public void daysStartAtThreeInTheMorning() {
		final ProgramEntry[] entries = { entry(at(14, 22, 0)), entry(at(15, 2, 59)), entry(at(15, 3, 0)), entry(at(16, 12, 0)) };
		final DaySchedule days = new DaySchedule(entries);
		assertEquals(3, days.getDayCount());
		assertEquals(2, days.entriesForDay(0).length);
		assertEquals(entries[2], days.entriesForDay(1)[0]);
		assertEquals(1, days.entriesForDay(2).length);
		assertEquals(at(14, 0, 0), days.dayStart(0));
		assertEquals(0, days.dayIndexOf(at(15, 2, 0)));
		assertEquals(1, days.dayIndexOf(at(15, 3, 0)));
		assertEquals(-1, days.dayIndexOf(at(17, 3, 0)));
	}
}
