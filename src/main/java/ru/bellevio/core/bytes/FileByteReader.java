/*
 * Reads through a RandomAccessFile opened read-only, so seek sets the position where the next
 * readByte or read starts.
 */
package ru.bellevio.core.bytes;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import ru.bellevio.bytes.ByteReader;

/**
 * A ByteReader over a file, with seek.
 */
public final class FileByteReader extends ByteReader {
	private final RandomAccessFile file;

	public FileByteReader(final File file) throws IOException {
		this.file = new RandomAccessFile(file, "r");
	}

	@Override
	public int readByte() throws IOException {
		final int b = file.read();
		if (b < 0) {
			// Turns end of file into EOFException; otherwise readInt and readWord would fold -1
			// into the value they build.
			throw new EOFException();
		}
		return b;
	}

	@Override
	public int read(final byte[] buffer) throws IOException {
		return file.read(buffer);
	}

	@Override
	public void seek(final int pos) throws IOException {
		file.seek(pos);
	}

	@Override
	public void close() {
		try {
			file.close();
		} catch (IOException e) {
			// Ignored.
		}
	}
}
