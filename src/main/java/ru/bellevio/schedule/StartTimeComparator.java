package ru.bellevio.schedule;

import java.util.Comparator;

final class StartTimeComparator implements Comparator {
	@Override
	public int compare(Object arg0, Object arg1) {
		ProgramEntry l = (ProgramEntry) arg0, r = (ProgramEntry) arg1;
		long lstart = l.getStart(), rstart = r.getStart(); 
		return lstart < rstart ? -1 : lstart == rstart ? 0 : 1;
	}
}
