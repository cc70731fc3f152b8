package ru.bellevio.android.lib;

/**
 * Class capable to supply transport and perform system-level operations
 * like vibration.
 * */
public interface TransportProvider {
	Transport getTransport();
	void vibrate();
}
