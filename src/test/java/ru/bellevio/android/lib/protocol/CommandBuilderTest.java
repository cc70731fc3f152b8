/*
 * Checks that CommandBuilder writes single bytes as given and ints low byte first, and that a
 * channel switch payload is encoded the same way.
 */
package ru.bellevio.android.lib.protocol;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import ru.bellevio.android.lib.SwitchChannelPayload;

public class CommandBuilderTest {
	@Test
	public void writesLittleEndian() {
		final CommandBuilder builder = new CommandBuilder();
		builder.writeByte(0x7f);
		builder.writeInt(0x01020304);
		builder.writeInt(-2);
		// 0x01020304 becomes 4, 3, 2, 1, and -2, which is 0xFFFFFFFE, becomes -2, -1, -1, -1.
		assertArrayEquals(new byte[] { 0x7f, 4, 3, 2, 1, -2, -1, -1, -1 }, builder.toByteArray());
		// 261 is 0x105, so after a leading zero byte it appears as 5, 1, 0, 0.
		assertArrayEquals(new byte[] { 0, 5, 1, 0, 0 }, new SwitchChannelPayload(261).toBytes());
	}
}
