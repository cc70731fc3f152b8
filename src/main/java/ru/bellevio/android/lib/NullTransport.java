/*
 * Transport that accepts every payload and sends nothing. ServerEntry returns it for the demo
 * host.
 */
package ru.bellevio.android.lib;

public final class NullTransport implements Transport {
	public static NullTransport INSTANCE = new NullTransport();
	
	private NullTransport() {}
	
	@Override
	public final void send(final Payload payload) {}
}
