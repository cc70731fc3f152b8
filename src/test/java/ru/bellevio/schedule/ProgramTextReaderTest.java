/*
 * Checks that ProgramTextReader reads the same two titles back unchanged, whether they were
 * written in UTF-8 or windows-1251.
 */
package ru.bellevio.schedule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.bellevio.bytes.ByteArrayReader;

public class ProgramTextReaderTest {
	@Test
	public void readsUtf8WhenTheBytesSaySoElseWindows1251() throws Exception {
		for (final String charset : new String[] { "UTF-8", "windows-1251" }) {
			final byte[] pdt = Jtv.files(new long[] { 0, 1 }, new String[] { "Новости", "Художественный фильм «Ёлка»" }, charset)[1];
			final ProgramTextReader reader = new ProgramTextReader(new ByteArrayReader(pdt));
			assertEquals(charset, "Новости", reader.readText(26));
			// The second title sits two bytes past the end of the first one's encoded bytes:
			// "Новости" takes 7 bytes in windows-1251 (offset 35) and 14 in UTF-8 (offset 42).
			assertEquals(charset, "Художественный фильм «Ёлка»", reader.readText(26 + 2 + "Новости".getBytes(charset).length));
		}
	}
}
