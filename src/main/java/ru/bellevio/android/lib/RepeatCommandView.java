package ru.bellevio.android.lib;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.Timer;

/**
 * Sends once on press, then again every 100 ms after a 500 ms delay, until release or cancel.
 */
public final class RepeatCommandView extends CommandTrigger 
	implements View.OnTouchListener {
	
	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	private Timer repeatTimer = null;
	
	// ---------------------------------------------------------------
	// Constructors.
	// ---------------------------------------------------------------
	public RepeatCommandView(final TransportProvider transportProvider, final Payload payload) {
		super(transportProvider, payload);
	}

	// ---------------------------------------------------------------
	// Public methods.
	// ---------------------------------------------------------------
	@Override
	public final void attach(final View view) {
		view.setOnTouchListener(this);
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			vibrate();

			final Transport transport = getTransport();
			send(transport);

			// Stop previous timer if there was one.
			if (repeatTimer != null) {
				repeatTimer.cancel();
			}

			// A cancelled Timer cannot be reused, so each press gets a new one. It is a daemon
			// timer, so its thread does not keep the process alive.
			repeatTimer = new Timer(true);
			repeatTimer.schedule(new RepeatTask(this, transport), 500, 100);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancel (a parent took the gesture over) stops the repeat too, without the click.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				view.playSoundEffect(SoundEffectConstants.CLICK);
			}
			if (repeatTimer != null) {
				repeatTimer.cancel();
				repeatTimer = null;
			}
		}

		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
