/*
 * Sends its command once per click: attach makes it the view's click listener, and each click
 * vibrates, plays the click sound when a view is given, and sends through the provider's current
 * transport.
 */
package ru.bellevio.android.lib;

import android.view.SoundEffectConstants;
import android.view.View;

public final class ClickCommandView extends CommandTrigger implements View.OnClickListener {
	public ClickCommandView(final TransportProvider transportProvider, final Payload payload) {
		super(transportProvider, payload);
	}
	
	@Override
	public final void attach(final View view) {
		view.setOnClickListener(this);
	}
	
	@Override
	public final void onClick(final View view) {
		vibrate();
		if (view != null) {
			view.playSoundEffect(SoundEffectConstants.CLICK);
		}
		
		send(getTransport());
	}
}
