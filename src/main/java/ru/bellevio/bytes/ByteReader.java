package ru.bellevio.bytes;

import java.io.IOException;

/**
 * Little-endian reading as the JTV files need it.
 */
public abstract class ByteReader {
	/**
	 * The next byte as 0..255; EOFException at the end.
	 */
	public abstract int readByte() throws IOException;

	public abstract int read(byte[] buffer) throws IOException;

	public abstract void seek(int pos) throws IOException;

	public abstract void close();

	/**
	 * An unsigned 16-bit little-endian value.
	 */
	public int readInt() throws IOException {
		final int lo = readByte();
		return lo | (readByte() << 8);
	}

	/**
	 * A 32-bit little-endian value.
	 */
	public int readWord() throws IOException {
		final int lo = readInt();
		return lo | (readInt() << 16);
	}
}
