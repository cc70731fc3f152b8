package ru.bellevio.android.lib.preference;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServerEntryTest {
	@Test
	public void portsThatAreNoNumberOrOutOfRangeBecomeTheDefault() {
		assertEquals(8080, new ServerEntry(1, "a", "h", "8080").getPort());
		assertEquals(65535, new ServerEntry(1, "a", "h", "65535").getPort());
		assertEquals(1331, new ServerEntry(1, "a", "h", "80x").getPort());
		assertEquals(1331, new ServerEntry(1, "a", "h", (String) null).getPort());
		assertEquals(1331, new ServerEntry(1, "a", "h", "70000").getPort());
		assertEquals(1331, new ServerEntry(1, "a", "h", -1).getPort());
		assertEquals("h:1331", new ServerEntry(1, "a", "h", "").getDisplayAddress());
	}
}
