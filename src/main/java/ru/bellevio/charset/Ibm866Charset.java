/*
 * Registers IBM866 as a Java Charset under several aliases and creates a new decoder or encoder on
 * each request.
 */
package ru.bellevio.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public final class Ibm866Charset extends Charset {
	public static final Ibm866Charset INSTANCE = new Ibm866Charset();

	private static final String[] ALIASES =
			new String[] { "cp866", "ibm866", "ibm-866", "866", "csIBM866" };

	public Ibm866Charset() {
		super("IBM866", ALIASES);
	}

	@Override
	public boolean contains(Charset cs) {
		// Only instances of this class count as contained, so no other charset is reported as a
		// subset.
		return cs instanceof Ibm866Charset;
	}

	@Override
	public CharsetDecoder newDecoder() {
		return new Ibm866Decoder(this);
	}

	@Override
	public CharsetEncoder newEncoder() {
		return new Ibm866Encoder(this);
	}
}
