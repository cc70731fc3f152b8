package ru.bellevio.android.lib;

/**
 * Commands of the remote. Each is sent as its one code byte; 0 is never a code, as it leads
 * SwitchChannelPayload.
 */
public enum RemoteCommand implements Payload {
	ON_OFF(1),
	CHANNEL_UP(2),
	CHANNEL_DOWN(3),
	VOLUME_UP(4),
	VOLUME_DOWN(5),
	MUTE(6),
	PLAY_PAUSE(7),
	STOP(8),
	FULLSCREEN(9),
	PREVIOUS_CHANNEL(10);

	private final byte code;

	RemoteCommand(final int code) {
		this.code = (byte) code;
	}

	@Override
	public byte[] toBytes() {
		return new byte[] { code };
	}
}
