/*
 * Stand-in for the media player program on the PC that the app controls. It is not the player: it
 * serves what the app asks of the player over HTTP, built from the files of a folder, and prints
 * every UDP command it receives, decoded with the app's own protocol (RemoteCommand,
 * SwitchChannelPayload).
 *
 * Start (after `mvn compile`, so that the app's classes are in target/classes):
 *     java -cp target/classes stubs/pc/PlayerServer.java <port> <folder>
 * Port 0 takes a free port; the first line printed names the port in use. It binds 127.0.0.1.
 *
 * The folder may hold: a playlist (*.m3u or *.m3u8, the first by name), TV guide archives (*.zip),
 * and the [Settings_MRLs] file (*.ini, the first by name).
 *   GET /settings/  the settings XML: the playlist's path and the archives as absolute URLs
 *   GET /ini/       the MRL settings file, or 404
 *   GET /<name>     that file of the folder, or 404
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import ru.bellevio.android.lib.RemoteCommand;

public class PlayerServer {
	private final File folder;

	PlayerServer(final File folder) {
		this.folder = folder;
	}

	public static void main(final String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: PlayerServer <port> <folder>");
			System.exit(2);
		}
		final PlayerServer server = new PlayerServer(new File(args[1]).getAbsoluteFile());
		final InetAddress loopback = InetAddress.getByName("127.0.0.1");

		final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(args[0])), 0);
		http.createContext("/", server::handle);
		http.start();
		final int port = http.getAddress().getPort();
		final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(loopback, port));
		System.out.println("PlayerServer listening on 127.0.0.1:" + port + " (HTTP and UDP), folder " + server.folder);
		System.out.flush();

		final byte[] buffer = new byte[1500];
		while (true) {
			final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			udp.receive(packet);
			System.out.println(decode(Arrays.copyOf(packet.getData(), packet.getLength())));
			System.out.flush();
		}
	}

	/**
	 * Byte 0 and a 32-bit little-endian number switch the channel; one code byte is a command.
	 */
	static String decode(final byte[] data) {
		if (data.length == 5 && data[0] == 0) {
			final int channel = (data[1] & 0xff) | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 16 | (data[4] & 0xff) << 24;
			return "UDP switch channel " + channel;
		}
		for (final RemoteCommand command : RemoteCommand.values()) {
			if (Arrays.equals(command.toBytes(), data)) {
				return "UDP command " + command.name();
			}
		}
		return "UDP unknown " + Arrays.toString(data);
	}

	private File first(final String... suffixes) {
		final File[] files = folder.listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		for (final File file : files) {
			for (final String suffix : suffixes) {
				if (file.isFile() && file.getName().toLowerCase().endsWith(suffix)) {
					return file;
				}
			}
		}
		return null;
	}

	private String settings(final HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		final StringBuilder guides = new StringBuilder();
		final File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (final File file : files) {
				if (file.isFile() && file.getName().toLowerCase().endsWith(".zip")) {
					guides.append(guides.length() == 0 ? "" : ", ").append("http://").append(host).append('/').append(file.getName());
				}
			}
		}
		final File playlist = first(".m3u", ".m3u8");
		final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<settings version=\"1\" custom=\"false\">");
		if (playlist != null) {
			xml.append("<playlist>/").append(escape(playlist.getName())).append("</playlist>");
		}
		if (guides.length() > 0) {
			xml.append("<tvguide>").append(escape(guides.toString())).append("</tvguide>");
		}
		return xml.append("</settings>\n").toString();
	}

	private static String escape(final String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void handle(final HttpExchange exchange) throws IOException {
		try {
			final String path = exchange.getRequestURI().getPath();
			byte[] body = null;
			String type = "application/octet-stream";
			if ("/settings/".equals(path)) {
				body = settings(exchange).getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else {
				final File file = "/ini/".equals(path) ? first(".ini") : new File(folder, path.substring(1));
				if (file != null && file.isFile() && file.getParentFile().equals(folder)) {
					body = Files.readAllBytes(file.toPath());
				}
			}
			System.out.println("HTTP " + exchange.getRequestMethod() + " " + path + " " + (body == null ? 404 : 200));
			System.out.flush();
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", type);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} finally {
			exchange.close();
		}
	}
}
