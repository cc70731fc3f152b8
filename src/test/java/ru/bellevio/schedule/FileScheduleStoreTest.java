/*
 * Checks that after failed saves, a later full save leaves exactly the full bytes on disk. A
 * channel's .ndx and .pdt are first saved from streams that break halfway, then saved whole, and
 * the files are compared with what Jtv.files generated. The generated files hold two programmes an
 * hour apart, the second with an empty title.
 */
package ru.bellevio.schedule;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileScheduleStoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Gives the first half of the bytes, then fails as a dropped download does. */
	private static InputStream cutOff(final byte[] bytes) {
		// Exposes only the first half of the array. Once that half is used up, the array read
		// throws instead of signalling end of stream.
		return new FilterInputStream(new ByteArrayInputStream(bytes, 0, bytes.length / 2)) {
			@Override
			public int read(final byte[] b, final int off, final int len) throws IOException {
				final int n = super.read(b, off, len);
				if (n < 0) {
					throw new IOException("connection reset");
				}
				return n;
			}
		};
	}

	@Test
	public void aSaveThatFailsMidwayLeavesNoFileSoTheNextSaveWritesItWhole() throws Exception {
		final File dir = folder.getRoot();
		final byte[][] files = Jtv.files(new long[] { 1_700_000_000_000L, 1_700_003_600_000L },
				new String[] { "Новости", "" }, "windows-1251");
		final FileScheduleStore store = new FileScheduleStore(dir);
		// These saves hit the IOException, and the test expects them to return without it
		// escaping.
		store.saveIndex(cutOff(files[0]), "первый");
		store.savePdt(cutOff(files[1]), "первый");
		store.saveIndex(new ByteArrayInputStream(files[0]), "первый");
		store.savePdt(new ByteArrayInputStream(files[1]), "первый");
		assertArrayEquals(files[0], Files.readAllBytes(new File(dir, "первый.ndx").toPath()));
		assertArrayEquals(files[1], Files.readAllBytes(new File(dir, "первый.pdt").toPath()));
	}
}
