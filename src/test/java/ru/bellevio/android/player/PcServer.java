/*
 * Starts a separate JVM that runs the server source file and reads its first output line to learn
 * the port. A daemon thread then copies every later line into lines; close destroys the process.
 */
package ru.bellevio.android.player;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the PC player stand-in as the README starts it, on a free port, in a folder of the test's
 * own; collects the lines it prints.
 */
public final class PcServer implements AutoCloseable {
	private final Process process;
	private final BufferedReader out;
	/**
	 * Filled by the reader thread while the test thread reads it, hence a copy-on-write list.
	 */
	public final List<String> lines = new CopyOnWriteArrayList<String>();
	public final int port;

	public PcServer(final File folder) throws IOException {
		// Port 0 lets the server choose a free port, and standard error is merged into the same
		// stream so error output also ends up in lines.
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", "target/classes", "stubs/pc/PlayerServer.java", "0", folder.getPath())
				.redirectErrorStream(true).start();
		out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		final String first = out.readLine();
		if (first == null || !first.startsWith("PlayerServer listening on 127.0.0.1:")) {
			process.destroy();
			throw new IOException("stand-in did not start: " + first);
		}
		port = Integer.parseInt(first.replaceAll(".*127\\.0\\.0\\.1:(\\d+).*", "$1"));
		final Thread reader = new Thread(() -> {
			try {
				String line;
				while ((line = out.readLine()) != null) {
					lines.add(line);
				}
			} catch (IOException e) {
				// The process ended.
			}
		});
		// As a daemon, the reader does not keep the test JVM alive while it waits on a process
		// that is still running.
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	public void close() {
		process.destroy();
	}
}
