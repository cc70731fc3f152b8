/*
 * Pins the port rules of ServerEntry and its choice of transport.
 */
package ru.bellevio.android.lib.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.bellevio.android.lib.NullTransport;
import ru.bellevio.android.lib.UdpTransport;

public class ServerEntryTest {
	@Test
	public void portsThatAreNoNumberOrOutOfRangeBecomeTheDefault() {
		assertEquals(8080, new ServerEntry(1, "a", "h", "8080").getPort());
		// 65535 is still accepted; non-digit text, null, 70000, -1 and the empty string all fall
		// back to 1331.
		assertEquals(65535, new ServerEntry(1, "a", "h", "65535").getPort());
		assertEquals(1331, new ServerEntry(1, "a", "h", "80x").getPort());
		assertEquals(1331, new ServerEntry(1, "a", "h", (String) null).getPort());
		assertEquals(1331, new ServerEntry(1, "a", "h", "70000").getPort());
		assertEquals(1331, new ServerEntry(1, "a", "h", -1).getPort());
		assertEquals("h:1331", new ServerEntry(1, "a", "h", "").getDisplayAddress());
	}

	@Test
	public void theDemoServerSendsNothing() throws Exception {
		// The demo entry gets the shared NullTransport, checked by identity; an ordinary address
		// gets a UdpTransport.
		assertSame(NullTransport.INSTANCE, new ServerEntry(1, "Демо", "demo", 1331).toTransport());
		assertTrue(new ServerEntry(1, "Дом", "127.0.0.1", 1331).toTransport() instanceof UdpTransport);
	}
}
