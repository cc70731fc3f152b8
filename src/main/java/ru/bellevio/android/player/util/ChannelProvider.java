/*
 * Holds the transport for the selected server, starting with NullTransport. updateServer builds a
 * new transport from the server entry. If the host cannot be resolved, it falls back to
 * NullTransport, and resetChannel also drops back to NullTransport.
 */
package ru.bellevio.android.player.util;

import android.content.Context;
import android.util.Log;

import java.net.UnknownHostException;

import ru.bellevio.android.lib.NullTransport;
import ru.bellevio.android.lib.Transport;
import ru.bellevio.android.lib.VibratingTransportProvider;
import ru.bellevio.android.lib.preference.ServerEntry;

public class ChannelProvider extends VibratingTransportProvider {

	private Transport transport = NullTransport.INSTANCE;
	private final String tag = ChannelProvider.class.getSimpleName();

	public ChannelProvider(Context context) {
		super(context);
	}

	@Override
	public final Transport getTransport() {
		return transport;
	}

	/**
	 * Updates the transport for the given server.
	 */
	public final void updateServer(ServerEntry server) {
		try {
			transport = server.toTransport();
		} catch (UnknownHostException e) {
			Log.e(tag,
					"Failed to resolve server address " + server.getHost(), e);
			// Without this reset, the transport for the previous server would stay in use after a
			// failed switch.
			transport = NullTransport.INSTANCE;
		}
	}

	public final void resetChannel() {
		transport = NullTransport.INSTANCE;
	}
}
