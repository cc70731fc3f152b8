package ru.bellevio.core.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class UrlUtils {
	private UrlUtils() {}

	/**
	 * Quotes what a URL may not hold, such as spaces and non-ASCII letters in the path.
	 */
	public static URL normalize(final URL url) throws URISyntaxException, MalformedURLException {
		final URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
				url.getPath(), url.getQuery(), url.getRef());
		return new URL(uri.toASCIIString());
	}
}
