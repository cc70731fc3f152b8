/*
 * Base for objects that send one fixed payload when a view is used. Subclasses wire themselves to
 * a view in attach, then call vibrate and send. Both vibration and the transport come from the
 * shared TransportProvider, and getTransport asks it again on every call, so a new transport on
 * the provider takes effect on the next send.
 */
package ru.bellevio.android.lib;

import android.util.Log;
import android.view.View;

public abstract class CommandTrigger {
	// ---------------------------------------------------------------
	// Static members.
	// ---------------------------------------------------------------
	private static final String LOG_TAG = CommandTrigger.class.getSimpleName();
	
	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	private final TransportProvider transportProvider;
	private final Payload payload;

	// ---------------------------------------------------------------
	// Constructors.
	// ---------------------------------------------------------------
	protected CommandTrigger(final TransportProvider transportProvider, final Payload payload) {
		this.transportProvider = transportProvider;
		this.payload = payload;
	}
	
	// ---------------------------------------------------------------
	// Protected.
	// ---------------------------------------------------------------
	protected final Transport getTransport() {
		return transportProvider.getTransport();
	}
	
	// ---------------------------------------------------------------
	// Other methods.
	// ---------------------------------------------------------------
	public abstract void attach(final View view);
	
	/**
	 * Takes the transport as an argument instead of fetching it, so repeated sends can reuse the
	 * transport captured when a press began, as RepeatTask does.
	 */
	protected final void send(final Transport transport) {
		// The payload's toString is what gets logged, so a SwitchChannelPayload appears as "Switch
		// channel" and its number.
		Log.i(LOG_TAG, "Send command: " + payload);
		transport.send(payload);
	}

	protected final void vibrate() {
		transportProvider.vibrate();
	}
}
