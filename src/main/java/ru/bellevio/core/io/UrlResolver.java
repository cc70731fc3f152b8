package ru.bellevio.core.io;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class UrlResolver {
	private static final int MAX_REDIRECTS = 10;

	private UrlResolver() {}

	/**
	 * The URL that finally answers, following HTTP redirects one by one, also those that change
	 * the protocol, which HttpURLConnection does not follow. The URL itself when none.
	 */
	public static URL resolve(final URL url) throws IOException {
		URL current = url;
		for (int i = 0; i < MAX_REDIRECTS; i++) {
			final URLConnection connection = current.openConnection();
			if (!(connection instanceof HttpURLConnection)) {
				return current;
			}
			final HttpURLConnection http = (HttpURLConnection) connection;
			http.setInstanceFollowRedirects(false);
			http.setConnectTimeout(15000);
			http.setReadTimeout(20000);
			try {
				final int code = http.getResponseCode();
				final String location = http.getHeaderField("Location");
				if (code < 300 || code >= 400 || location == null) {
					return current;
				}
				current = new URL(current, location);
			} finally {
				http.disconnect();
			}
		}
		throw new IOException("Too many redirects for " + url);
	}
}
