package ru.bellevio.core.util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stream, file and download helpers. Every close is null-safe and never throws.
 */
public final class IoUtils {
	private static final String TAG = IoUtils.class.getSimpleName();

	// Same limits as the icon downloader: 15 s to connect, 20 s to read.
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	private IoUtils() {}

	public static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Ignored.
			}
		}
	}

	/**
	 * Like closeQuietly, but a failure is logged.
	 */
	public static void close(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.getInstance().log(TAG, "Failed to close " + closeable, e);
			}
		}
	}

	private static URLConnection connect(final URL url) throws IOException {
		final URLConnection connection = url.openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		return connection;
	}

	/**
	 * A slow server ends in SocketTimeoutException; an HTTP error status in an IOException.
	 */
	public static BufferedInputStream openStream(final URL url) throws IOException {
		return new BufferedInputStream(connect(url).getInputStream());
	}

	public static byte[] readBytes(final File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	public static long copy(final InputStream in, final OutputStream out) throws IOException {
		final byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
		}
		return total;
	}

	public static void download(final File file, final URL url) throws IOException {
		downloadIfModified(file, url, 0);
	}

	/**
	 * Writes the resource at url to file unless the server answers 304 Not Modified for the
	 * given time (0 asks unconditionally). A failed download leaves no partial file.
	 */
	public static boolean downloadIfModified(final File file, final URL url, final long modifiedSince)
			throws IOException {
		final URLConnection connection = connect(url);
		if (modifiedSince > 0) {
			connection.setIfModifiedSince(modifiedSince);
		}
		if (connection instanceof HttpURLConnection
				&& ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
			((HttpURLConnection) connection).disconnect();
			return false;
		}

		InputStream in = null;
		OutputStream out = null;
		try {
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			copy(in, out);
			out.close();
			out = null;
		} catch (IOException e) {
			closeQuietly(out);
			file.delete();
			throw e;
		} finally {
			closeQuietly(in);
		}
		return true;
	}

	public static boolean deleteRecursively(final File file) {
		if (file.isDirectory()) {
			clearDirectory(file);
		}
		return file.delete();
	}

	/**
	 * Deletes everything inside dir and keeps dir itself.
	 */
	public static void clearDirectory(final File dir) {
		final File[] children = dir.listFiles();
		if (children != null) {
			for (final File child : children) {
				deleteRecursively(child);
			}
		}
	}
}
