/*
 * Checks that a row in the provider's custom_logos table overrides a channel's logo, matched by
 * channel name. One channel is bulk-inserted, and an observer is registered on the channels URI.
 * Inserting a logo for that name must notify that observer and change the logo the channel query
 * returns. Deleting the row must restore the playlist's logo.
 */
package ru.bellevio.android.player.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IptvProviderTest {
	private static final String AUTHORITY = "ru.bellevio.android.player";

	/**
	 * Queries channel id 1, the only row inserted, and returns its logo column. The cursor is
	 * closed even if reading fails.
	 */
	private static String logoOf(final ContentResolver resolver, final Uri channels) {
		final Cursor c = resolver.query(ContentUris.withAppendedId(channels, 1), new String[] { "name", "logo" }, null, null, null);
		try {
			c.moveToFirst();
			return c.getString(1);
		} finally {
			c.close();
		}
	}

	@Test
	public void aCustomLogoReplacesTheChannelsLogo() {
		Robolectric.setupContentProvider(IptvProvider.class, AUTHORITY);
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		final Uri channels = ChannelsUri.buildChannelsUri(AUTHORITY);
		final ContentValues channel = new ContentValues();
		channel.put("url", "udp://@239.0.0.1:1234");
		channel.put("number", 1);
		channel.put("name", "Первый");
		channel.put("logo", "http://l/1.png");
		channel.put("tvg_shift", 0);
		assertEquals(1, resolver.bulkInsert(channels, new ContentValues[] { channel }));

		// A one-element array lets the anonymous observer set the flag. The test expects it to be
		// set as soon as insert returns.
		final boolean[] changed = { false };
		resolver.registerContentObserver(channels, false, new ContentObserver(null) {
			@Override
			public void onChange(final boolean selfChange) {
				changed[0] = true;
			}
		});
		final Uri logos = Uri.parse("content://" + AUTHORITY + "/custom_logos");
		final ContentValues logo = new ContentValues();
		logo.put("name", "Первый");
		logo.put("uri", "file:///sdcard/my.png");
		resolver.insert(logos, logo);
		assertTrue(changed[0]);
		assertEquals("file:///sdcard/my.png", logoOf(resolver, channels));

		// Deleting by name must report one row removed, after which the logo from the playlist
		// comes back.
		assertEquals(1, resolver.delete(logos, "name=?", new String[] { "Первый" }));
		assertEquals("http://l/1.png", logoOf(resolver, channels));
	}
}
