package ru.bellevio.charset;

import java.nio.charset.Charset;

/**
 * Encodes IBM866 through TableCharsetEncoder's two-level table, built from the decoder's table.
 */
public final class Ibm866Encoder extends TableCharsetEncoder {
	private static final short[] TABLE = new short[256];
	private static final String CHARS;

	static {
		// Block 0 holds the ASCII identity; every high byte without mapped characters shares the
		// all-zero block that follows it.
		final StringBuilder chars = new StringBuilder();
		chars.setLength(512);
		for (int c = 1; c < 0x80; c++) {
			chars.setCharAt(c, (char) c);
		}
		for (int i = 1; i < 256; i++) {
			TABLE[i] = 256;
		}
		for (int b = 0x80; b < 0x100; b++) {
			final char c = Ibm866Decoder.UPPER.charAt(b - 0x80);
			final int block = c >> 8;
			if (block != 0 && TABLE[block] == 256) {
				TABLE[block] = (short) chars.length();
				chars.setLength(chars.length() + 256);
			}
			chars.setCharAt(TABLE[block] + (c & 0xff), (char) b);
		}
		CHARS = chars.toString();
	}

	public Ibm866Encoder(final Charset cs) {
		super(cs, TABLE, CHARS);
	}
}
