/*
 * Timer task that resends its owner's payload through the transport captured when the press began.
 * RepeatCommandView schedules it and cancels the timer on release, which stops further runs. run
 * executes on the Timer's background thread, not the UI thread.
 */
package ru.bellevio.android.lib;

import java.util.TimerTask;

final class RepeatTask extends TimerTask {
	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	final RepeatCommandView owner;
	
	private final Transport transport;
	
	// ---------------------------------------------------------------
	// Constructor.
	// ---------------------------------------------------------------
	RepeatTask(final RepeatCommandView owner, final Transport transport) {
		this.owner = owner;
		this.transport = transport;
	}

	// ---------------------------------------------------------------
	// Public methods.
	// ---------------------------------------------------------------
	@Override
	public final void run() {
		owner.send(transport);
	}
}
