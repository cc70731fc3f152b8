/*
 * Checks under Robolectric how ServerDatabase takes over the single host and port that the default
 * preferences hold under settings_host and settings_port.
 */
package ru.bellevio.android.lib.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerDatabaseTest {
	@Test
	public void oldSingleServerSettingsBecomeTheActiveEntry() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes the preferences before the database is built, so the move has something to
		// read.
		prefs.edit().putString("settings_host", "localhost").putString("settings_port", "1444").commit();

		final ServerDatabase servers = new ServerDatabase(RuntimeEnvironment.getApplication());
		final ServerEntry active = servers.getActive();
		// No name was stored, and the new entry is named after its host.
		assertEquals("localhost", active.getName());
		assertEquals("localhost:1444", active.getDisplayAddress());
		// The move leaves exactly one entry, records its id under server_id, and removes both old
		// keys.
		assertEquals(1, servers.loadAll().size());
		assertEquals(active.getId(), prefs.getInt("server_id", -1));
		assertFalse(prefs.contains("settings_host"));
		assertFalse(prefs.contains("settings_port"));
	}

	@Test
	public void anOldPortThatIsNoNumberGivesTheDefaultPort() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("settings_host", "localhost").putString("settings_port", "").commit();

		final ServerDatabase servers = new ServerDatabase(RuntimeEnvironment.getApplication());
		// An empty old port cannot be parsed, so the entry falls back to port 1331.
		assertEquals("localhost:1331", servers.getActive().getDisplayAddress());
	}
}
