/*
 * Transport that sends each payload as a UDP datagram to one fixed socket address. send returns at
 * once and hands the work to a new SendThread for each payload, which reads the package-visible
 * address and TAG. Successive sends therefore run in parallel threads, and the order in which they
 * arrive is not guaranteed.
 */
package ru.bellevio.android.lib;

import java.net.SocketAddress;

public class UdpTransport implements Transport {
	// ---------------------------------------------------------------
	// Static members.
	// ---------------------------------------------------------------
	static final String TAG = UdpTransport.class.getSimpleName();
	
	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	final SocketAddress address;
	
	// ---------------------------------------------------------------
	// Constructor.
	// ---------------------------------------------------------------
	public UdpTransport(final SocketAddress address) {
		this.address = address;
	}
	
	// ---------------------------------------------------------------
	// Public methods.
	// ---------------------------------------------------------------
	@Override
	public final void send(final Payload payload) {
		new SendThread(this, payload).start();
	}
}
