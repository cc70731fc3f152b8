/*
 * Feeds M3U text to PlaylistParser as bytes in a chosen charset and checks the header's guide
 * URLs, each channel's fields, and charset and BOM handling. The LOGOS resolver passes URLs
 * through unchanged. Its combineUrl returns the base when one is given, else "logo:" plus the
 * second argument, so a test can tell a tvg-logo from a logo taken from the title.
 */
package ru.bellevio.playlist.m3u;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

import ru.bellevio.playlist.PlaylistResolver;

public class PlaylistParserTest {
	/** Logos as the parser hands them on: the tvg-logo, or the title when there is none. */
	private static final PlaylistResolver LOGOS = new PlaylistResolver() {
		@Override
		public String resolveUrl(final String url, final int port) {
			return url;
		}

		@Override
		public String combineUrl(final String baseUri, final String url) {
			return baseUri != null ? baseUri : "logo:" + url;
		}

		@Override
		public void reset() {}
	};

	/**
	 * The parser gets raw bytes rather than text, so it has to work out the encoding itself.
	 */
	private static M3uPlaylist parse(final String text, final String charset) throws Exception {
		return new PlaylistParser(LOGOS).parse(new BufferedInputStream(new ByteArrayInputStream(text.getBytes(charset))));
	}

	@Test
	public void readsHeaderChannelsAndGroups() throws Exception {
		final M3uPlaylist playlist = parse("#EXTM3U url-tvg=\"http://a/1.zip, http://a/2.zip\" tvg-shift=2\n\n"
				+ "#EXTINF:-1 tvg-name=\"Perviy_Kanal\" tvg-logo=\"http://l/1.png\" group-title=\"News\",First\n"
				+ "udp://@239.0.0.1:1234\n"
				+ "#EXTINF:-1 tvg-shift=-1,Second\nUDP://@239.0.0.2:1234\n"
				+ "#EXTINF:-1 group-title=\"Films\",Third\nhttp://h/3\n", "UTF-8");
		// The comma-separated url-tvg list is split, and the space after the comma is dropped.
		assertArrayEquals(new String[] { "http://a/1.zip", "http://a/2.zip" }, playlist.getEpgUrls());
		final M3uChannel[] channels = playlist.getM3uChannels();
		assertEquals(3, channels.length);
		// The number is the 1-based position. tvg-name is lowercased with underscores turned into
		// spaces. The header's tvg-shift of 2 applies where an entry gives none, while the second
		// entry's -1 overrides it.
		assertEquals("1 First", channels[0].toString());
		assertEquals("perviy kanal", channels[0].getTvgName());
		assertEquals("http://l/1.png", channels[0].getLogo());
		assertEquals(2, channels[0].getShift());
		// The group carries over to the following entry until a new group-title appears. The UDP
		// scheme comes out lowercase. With no tvg-logo, the logo is built from the title through
		// combineUrl.
		assertEquals("News", channels[1].getGroup());
		assertEquals("second", channels[1].getTvgName());
		assertEquals(-1, channels[1].getShift());
		assertEquals("logo:Second", channels[1].getLogo());
		assertEquals("udp://@239.0.0.2:1234", channels[1].getUrl());
		assertEquals("Films", channels[2].getGroup());
		assertEquals(3, channels[2].getNumber());
	}

	@Test
	public void aHeaderWithoutExtm3uAndExtinfWithoutComma() throws Exception {
		// Without #EXTM3U, url-tvg on the first line still counts. An EXTINF line without a comma
		// gives no title, so the name falls back to the URL, and the group stays null.
		M3uPlaylist playlist = parse("url-tvg=\"http://a/g.zip\"\n#EXTINF:-1 no comma\nhttp://h/1\n", "UTF-8");
		assertArrayEquals(new String[] { "http://a/g.zip" }, playlist.getEpgUrls());
		M3uChannel bare = playlist.getM3uChannels()[0];
		assertEquals("http://h/1", bare.getName());
		assertNull(bare.getGroup());

		playlist = parse("#EXTINF:-1,Only\nhttp://h/1\n", "UTF-8");
		assertEquals("Only", playlist.getM3uChannels()[0].getName());
	}

	@Test(expected = PlaylistException.class)
	public void aFileThatIsNoPlaylistIsRefused() throws Exception {
		parse("<html><body>Not found</body></html>\n", "UTF-8");
	}

	@Test
	public void readsTheCharsetItsBytesShow() throws Exception {
		// The same Cyrillic text encoded as UTF-8 and as windows-1251 must decode alike. The
		// fourth channel inherits the first group.
		final String text = "#EXTM3U\n#EXTINF:-1 group-title=\"Новости\",Первый канал\nhttp://h/1\n"
				+ "#EXTINF:-1,Россия 1\nhttp://h/2\n#EXTINF:-1,Культура\nhttp://h/3\n#EXTINF:-1,Детский мир\nhttp://h/4\n";
		for (final String charset : new String[] { "UTF-8", "windows-1251" }) {
			final M3uChannel[] channels = parse(text, charset).getM3uChannels();
			assertEquals(charset, "Первый канал", channels[0].getName());
			assertEquals(charset, "Новости", channels[3].getGroup());
			assertEquals(charset, "детский мир", channels[3].getTvgName());
		}

		// A byte order mark before the header is dropped, whether or not the header names a guide.
		for (final String header : new String[] { "#EXTM3U", "#EXTM3U url-tvg=\"http://a/g.zip\"" }) {
			// Swaps the plain header for each variant. The guide count of 1 or 0 shows the header
			// was still read after the mark.
			final M3uPlaylist withBom = parse("\uFEFF" + header + text.substring("#EXTM3U".length()), "UTF-8");
			assertEquals(header, header.contains("url-tvg") ? 1 : 0, withBom.getEpgUrls().length);
			assertEquals(header, "Первый канал", withBom.getM3uChannels()[0].getName());
		}
	}
}
