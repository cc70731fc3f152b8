/*
 * Holds one server's database id, display name, host and port, and turns them into a Transport. An
 * id of -1 marks an entry not yet stored; ServerDatabase writes the real id back through setId
 * after inserting. Ports outside 0 to 65535, and port strings that do not parse, become 1331. The
 * host is resolved on first use and the result is kept. The host "demo" yields a NullTransport
 * without any lookup.
 */
package ru.bellevio.android.lib.preference;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import ru.bellevio.android.lib.NullTransport;
import ru.bellevio.android.lib.Transport;
import ru.bellevio.android.lib.UdpTransport;

public class ServerEntry implements Serializable {
	// ---------------------------------------------------------------
	// Static fields.
	// ---------------------------------------------------------------
	private static final String LOG_TAG = ServerEntry.class.getSimpleName();

	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	public int id;
	
	private final String name;
	private final String host;
	private final int port;
	
	// Cached result of resolving the host.
	private InetAddress resolvedAddress = null;

	// ---------------------------------------------------------------
	// Constructors.
	// ---------------------------------------------------------------
	@SuppressWarnings("unused")
	public ServerEntry() {
		this(-1, "", "", 1331);
	}

	public ServerEntry(final int id, final String name, final String address,	final int port) {
		this.id = id;
		this.name = name;
		
		host = address;
		// For example, port 70000 and port -1 are both replaced by 1331, while 0 and 65535 are
		// kept.
		this.port = port < 0 || port > 65535
			? 1331 // Use default port.
		    : port;
	}

	public ServerEntry(final int id, final String name,	final String host, final String port) {
		this(id, name, host, parsePort(port));
	}

	// ---------------------------------------------------------------
	// Getters & Setters.
	// ---------------------------------------------------------------
	public final int getId() {
		return id;
	}
	
	public final void setId(final int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final String getHost() {
		return host;
	}

	public final int getPort() {
		return port;
	}

	// ---------------------------------------------------------------
	// Static methods.
	// ---------------------------------------------------------------
	private static int parsePort(final String port) {
		int result = 1331;
		
		try {
			// Any failure, including a null or non-numeric string such as "abc", leaves 1331. A
			// numeric but out-of-range value such as "70000" passes here and is then replaced by
			// the int constructor.
			result = Integer.parseInt(port);
		} catch (Throwable t) {
			// Ignore.
		}
		
		return result;
	}
	
	// ---------------------------------------------------------------
	// Public methods.
	// ---------------------------------------------------------------
	public final InetAddress resolve()
			throws UnknownHostException {
		// Only a successful lookup is cached. If getByName throws, the field stays null and the
		// next call tries again. The lookup can block on the network.
		if (resolvedAddress == null) {
			resolvedAddress = InetAddress.getByName(host);
		}

		return resolvedAddress;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o instanceof ServerEntry) {
			final ServerEntry other = (ServerEntry) o;
			result = host.equals(other.host) && port == other.port
					&& name.equals(other.name) && id == other.id;
		}

		return result;
	}

	public final Transport toTransport() throws UnknownHostException {
		// isDemo is checked first, so the demo host is never resolved. Any other host may throw
		// UnknownHostException from resolve.
		return isDemo()
			? NullTransport.INSTANCE
			: new UdpTransport(new InetSocketAddress(resolve(), port));
	}

	public final boolean isDemo() {
		return "demo".equals(host);
	}

	public final String getDisplayAddress() {
		// For host "demo" and port 1331 this gives "demo:1331".
		return new StringBuilder(String.valueOf(host)).append(":").append(port).toString();
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, so equal entries have equal hashes.
		return id ^ port ^ host.hashCode() ^ name.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayAddress();
	}
}
