/*
 * Sends one payload as a single UDP datagram on its own thread, so the network call stays off the
 * thread that called UdpTransport.send. Each run opens a new socket on any free local port and
 * sends the payload's bytes to the transport's address. It closes the socket in finally, even
 * after an error.
 */
package ru.bellevio.android.lib;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

final class SendThread extends Thread {
	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	final UdpTransport udpTransport;
	
	private final Payload payload;

	// ---------------------------------------------------------------
	// Constructor.
	// ---------------------------------------------------------------
	SendThread(final UdpTransport udpTransport, final Payload payload) {
		this.udpTransport = udpTransport;
		this.payload = payload;
	}

	// ---------------------------------------------------------------
	// Public methods.
	// ---------------------------------------------------------------
	@Override
	public final void run() {
		DatagramSocket datagramSocket = null;
		try {
			datagramSocket = new DatagramSocket();

			final byte[] buffer = payload.toBytes();
			final DatagramPacket datagramPacket = new DatagramPacket(buffer,
					buffer.length, udpTransport.address);

			datagramSocket.send(datagramPacket);

		} catch (final IOException e) {
			// A failed send is only logged under UdpTransport's tag. The caller is never told,
			// because send has already returned.
			Log.w(UdpTransport.TAG, e);
		} finally {
			if (datagramSocket != null) {
				datagramSocket.close();
			}
		}
	}
}
