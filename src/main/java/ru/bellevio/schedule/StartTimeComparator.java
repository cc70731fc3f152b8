/*
 * Orders program entries by ascending start time, comparing rather than subtracting so long
 * differences cannot overflow when narrowed to int.
 */
package ru.bellevio.schedule;

import java.util.Comparator;

final class StartTimeComparator implements Comparator {
	@Override
	public int compare(Object left, Object right) {
		ProgramEntry l = (ProgramEntry) left, r = (ProgramEntry) right;
		long lstart = l.getStart(), rstart = r.getStart(); 
		return lstart < rstart ? -1 : lstart == rstart ? 0 : 1;
	}
}
