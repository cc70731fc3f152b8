/*
 * Payload that switches to a given channel. It is encoded as a byte 0 followed by the channel as
 * four little-endian bytes, so channel 5 gives 00 05 00 00 00.
 */
package ru.bellevio.android.lib;

import ru.bellevio.android.lib.protocol.CommandBuilder;

public final class SwitchChannelPayload implements Payload {
	private int channel;
	
	public SwitchChannelPayload(final int channel) {
		this.channel = channel;
	}

	@Override
	public final byte[] toBytes() {
		final CommandBuilder commandBuilder = new CommandBuilder();
		commandBuilder.writeByte(0);
		commandBuilder.writeInt(channel);
		
		return commandBuilder.toByteArray();
	}
	
	@Override
	public final String toString() {
		return "Switch channel " + channel;
	}
}
