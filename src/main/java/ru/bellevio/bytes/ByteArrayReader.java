/*
 * Reads bytes from an in-memory array through the ByteReader interface. readByte, read and seek
 * all move one shared cursor, and close does nothing.
 */
package ru.bellevio.bytes;

import java.io.EOFException;

public final class ByteArrayReader extends ByteReader {
	private final byte[] data;
	private int position = 0;

	public ByteArrayReader(byte[] data) {
		this.data = data;
	}

	@Override
	public int readByte() throws EOFException {
		try {
			// Masking with 0xff returns the byte as unsigned, from 0 to 255.
			return data[position++] & 0xff;
		} catch (ArrayIndexOutOfBoundsException e) {
			// Undo the increment so that after an end-of-data failure the cursor stays at the
			// array end.
			position--;
			throw new EOFException();
		}
	}

	@Override
	public int read(byte[] buffer) {
		int cnt = data.length - position;
		if (buffer.length < cnt)
			cnt = buffer.length;
		
		System.arraycopy(data, position, buffer, 0, cnt);
		position += cnt;
		return cnt;
	}

	@Override
	public void seek(int pos) {
		position = pos;
	}

	@Override
	public void close() {
	}

}
