/*
 * Parses a schedule index: an int record count, then for each record an unused int, a FILETIME
 * start split into two words, and a data-file offset. Starts become epoch milliseconds minus the
 * default time zone offset, and the reader is closed in the finally block.
 */
package ru.bellevio.schedule;

import java.io.IOException;
import java.util.TimeZone;
import ru.bellevio.bytes.ByteReader;

/**
 * Парсит файл {@code ndx}
 */
public final class IndexParser {
	public static String indexSuffix = ".ndx";

	public static IndexData parse(ByteReader input) throws IOException {
		try {
			int n = input.readInt();
			long[] starts = new long[n];
			int[] offsets = new int[n];
			int prevOffset = 0;
			int blocks = 0;
			int i = 0;
			try {
				for (; i < n; ++i) {
					input.readInt(); // не используется
					long startLo = input.readWord() & 0xffffffffL;
					long startHi = (long) input.readWord() << 32;
					// FILETIME (сотни наносекунд с 1601 года) в миллисекунды с 1970 года
					long time = (startLo + startHi) / 10000L - 11644473600000L;
					starts[i] = time - TimeZone.getDefault().getOffset(time);
			
					// смещения хранятся по модулю 65536: уменьшение означает переход в следующий блок
					int rawOffset = input.readInt();
					int offset = blocks * 65536 + rawOffset;
					// Example: after offset 65000 in block 0, a raw value of 200 is below 65000,
					// so blocks becomes 1 and the offset becomes 65736.
					if (offset < prevOffset) {
						blocks += 1;
						offset = blocks * 65536 + rawOffset;
					}
		
					offsets[i] = prevOffset = offset;
				}
				
			} catch (IOException e) {
				// When input ends mid-record, only the i complete records are kept, and any partly
				// filled slot at i is dropped.
				long[] tmpStarts = new long[i];
				int[] tmpOffsets = new int[i]; 
				System.arraycopy(starts, 0, tmpStarts, 0, tmpStarts.length);
				System.arraycopy(offsets, 0, tmpOffsets, 0, tmpOffsets.length);
				starts = tmpStarts;
				offsets = tmpOffsets;
			}
			
			return new IndexData(starts, offsets);
		} finally {
			input.close();
		}
	}
}
