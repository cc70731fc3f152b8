package ru.bellevio.android.lib;

/**
 * Delivers a payload. Each implementation decides how, and whether, it is actually sent.
 */
public interface Transport {
	void send(Payload payload);
}
