package ru.bellevio.core.archive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a ZIP archive entry by entry; read() reads the current entry. Entry names are decoded in
 * the given charset.
 */
public final class ArchiveReader extends ZipInputStream {
	public ArchiveReader(final InputStream in, final Charset charset) {
		super(in, charset);
	}

	/**
	 * The next entry, or null at the end of the archive.
	 */
	public ArchiveEntry nextEntry() throws IOException {
		final ZipEntry entry = getNextEntry();
		return entry == null ? null : new ArchiveEntry(entry);
	}
}
