/*
 * Builds .ndx bytes with Jtv's writers and checks that IndexParser reads back the start times and
 * widens the 16-bit text offsets. Offsets are written in 16 bits, so the parser must account for
 * wrap-around: 26, then 65,000, then 100 reads as 65,636. A second test claims five records but
 * supplies two, plus five spare bytes.
 */
package ru.bellevio.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import ru.bellevio.bytes.ByteArrayReader;

public class IndexParserTest {
	/**
	 * Writes one 12-byte record: two zero bytes, the low then high 32 bits of the start's
	 * FILETIME, and the 16-bit offset.
	 */
	private static void record(final ByteArrayOutputStream ndx, final long utc, final int offset) {
		Jtv.write16(ndx, 0);
		Jtv.write32(ndx, Jtv.fileTime(utc));
		Jtv.write32(ndx, Jtv.fileTime(utc) >>> 32);
		Jtv.write16(ndx, offset);
	}

	@Test
	public void readsStartsAndOffsetsPastOneBlock() throws Exception {
		final long t = 1_700_000_000_000L;
		final ByteArrayOutputStream ndx = new ByteArrayOutputStream();
		Jtv.write16(ndx, 3);
		record(ndx, t, 26);
		record(ndx, t + 1_800_000, 65_000);
		record(ndx, t + 3_600_000, 100);
		final IndexData data = IndexParser.parse(new ByteArrayReader(ndx.toByteArray()));
		assertArrayEquals(new long[] { t, t + 1_800_000, t + 3_600_000 }, data.getStarts());
		assertArrayEquals(new int[] { 26, 65_000, 65_536 + 100 }, data.getOffsets());
	}

	@Test
	public void aShortFileKeepsTheWholeRecords() throws Exception {
		final ByteArrayOutputStream ndx = new ByteArrayOutputStream();
		Jtv.write16(ndx, 5);
		record(ndx, 1_700_000_000_000L, 26);
		record(ndx, 1_700_000_600_000L, 40);
		// Five trailing zero bytes are too few for a 12-byte record, so only the two whole records
		// are returned.
		final byte[] bytes = Arrays.copyOf(ndx.toByteArray(), ndx.size() + 5);
		final IndexData data = IndexParser.parse(new ByteArrayReader(bytes));
		assertEquals(2, data.getStarts().length);
		assertArrayEquals(new int[] { 26, 40 }, data.getOffsets());
	}
}
