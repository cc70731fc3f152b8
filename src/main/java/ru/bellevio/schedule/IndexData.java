/*
 * Holds the parallel start and offset arrays read from an index; position i describes the same
 * program in both.
 */
package ru.bellevio.schedule;

public final class IndexData {
	private final long[] starts;
	private final int[] offsets;

	IndexData(long[] starts, int[] offsets) {
		this.starts = starts;
		this.offsets = offsets;
	}

	final long[] getStarts() {
		return starts;
	}

	final int[] getOffsets() {
		return offsets;
	}
}
