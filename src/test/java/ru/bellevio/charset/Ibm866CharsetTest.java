/*
 * Compares the charset with the JDK's IBM866 over all 256 byte values, in both directions.
 */
package ru.bellevio.charset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.Charset;

import org.junit.Test;

public class Ibm866CharsetTest {
	@Test
	public void encodesAndDecodesAsCp866() {
		final Charset reference = Charset.forName("IBM866");
		final byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		final String text = new String(all, reference);
		assertEquals(text, new String(all, Ibm866Charset.INSTANCE));
		assertArrayEquals(all, text.getBytes(Ibm866Charset.INSTANCE));
		// Characters outside the charset become '?': the euro sign becomes one, and the surrogate
		// pair becomes one as well. The encoder also reports the euro sign as not encodable.
		assertArrayEquals("Ёлка ? ?".getBytes(reference), "Ёлка € \ud83d\ude00".getBytes(Ibm866Charset.INSTANCE));
		assertFalse(Ibm866Charset.INSTANCE.newEncoder().canEncode('€'));
	}
}
