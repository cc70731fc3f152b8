/*
 * Accumulates the bytes of a command. writeByte keeps the low 8 bits, and writeInt writes four
 * bytes with the lowest first, so 300 becomes 2C 01 00 00 and -1 becomes FF FF FF FF.
 */
package ru.bellevio.android.lib.protocol;

import java.io.ByteArrayOutputStream;

public final class CommandBuilder {
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
	public final void writeByte(final int value) {
		buffer.write(value);
	}
	
	public final void writeInt(final int value) {
		buffer.write(value);
		buffer.write(value >> 8);
		buffer.write(value >> 16);
		buffer.write(value >> 24);
	}
	
	public final byte[] toByteArray() {
		return buffer.toByteArray();
	}
}
