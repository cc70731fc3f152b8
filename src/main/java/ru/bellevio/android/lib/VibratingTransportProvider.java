/*
 * Base TransportProvider that supplies vibration and leaves getTransport to subclasses. Each call
 * vibrates for 45 ms unless the "vibrate" setting in default shared preferences is off. That
 * setting is read only when loadPreferences is called, so the field keeps its last value until
 * then, starting as true, and it must be reloaded after the user changes it.
 */
package ru.bellevio.android.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public abstract class VibratingTransportProvider implements TransportProvider {
	// ---------------------------------------------------------------
	// Static fields.
	// ---------------------------------------------------------------
	private static final String LOG_TAG = VibratingTransportProvider.class.getSimpleName();
	
	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	private final Vibrator vibrator;
	private boolean vibrationEnabled = true;
	private final SharedPreferences preferences;

	// ---------------------------------------------------------------
	// Constructors.
	// ---------------------------------------------------------------
	protected VibratingTransportProvider(final Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	// ---------------------------------------------------------------
	// Public methods.
	// ---------------------------------------------------------------
	@Override
	public final void vibrate() {
		if (vibrationEnabled) {
			vibrator.vibrate(45);
		}
	}
	
	/**
	 * Reloads the vibration setting from shared preferences.
	 * */
	public final void loadPreferences() {
		// A missing key counts as enabled, which matches the field's initial value.
		vibrationEnabled = preferences.getBoolean("vibrate", true);
	}
}
