package ru.bellevio.core.archive;

import java.util.zip.ZipEntry;

/**
 * One entry of an ArchiveReader: getName() and isDirectory().
 */
public final class ArchiveEntry extends ZipEntry {
	ArchiveEntry(final ZipEntry entry) {
		super(entry);
	}
}
