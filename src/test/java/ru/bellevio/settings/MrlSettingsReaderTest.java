/*
 * Checks how MrlSettingsReader applies a windows-1251 INI to playlist channels matched by stream
 * URL. Only uncommented lines under [Settings_MRLs] should count.
 */
package ru.bellevio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import ru.bellevio.playlist.m3u.M3uChannel;

public class MrlSettingsReaderTest {
	/**
	 * The tvg name and shift become the 16th and 17th '|'-separated fields, after 15 filler
	 * fields.
	 */
	private static String record(final String tvgName, final String shift) {
		final StringBuilder s = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			s.append("f").append(i).append('|');
		}
		return s.append(tvgName).append('|').append(shift).toString();
	}

	@Test
	public void overridesTvgNameAndShiftByUrl() throws Exception {
		final M3uChannel first = new M3uChannel(1, "Один", null, null, "один", 0, "udp://@239.0.0.1:1234");
		final M3uChannel second = new M3uChannel(2, "Два", null, null, "два", 0, "udp://@239.0.0.2:1234");
		final M3uChannel third = new M3uChannel(3, "Три", null, null, "три", 0, "udp://@239.0.0.3:1234");
		// The third URL appears only under [Other], and the second only in a ';' line or with a
		// blank name and a non-numeric shift.
		final String ini = "[Other]\nudp://@239.0.0.3:1234=" + record("Другое", "5") + "\n"
				+ "[Settings_MRLs]\n"
				+ "; udp://@239.0.0.2:1234=" + record("Закомментировано", "1") + "\n"
				+ "udp://@239.0.0.1:1234=" + record("Первый_Канал", "3") + "\n"
				+ "udp://@239.0.0.2:1234=" + record(" ", "x") + "\n";
		final M3uChannel[] channels = MrlSettingsReader.applySettings(new M3uChannel[] { first, second, third },
				new ByteArrayInputStream(ini.getBytes("windows-1251")));

		// "Первый_Канал" is expected as lowercase with the underscore turned into a space, and the
		// display name stays unchanged.
		assertEquals("первый канал", channels[0].getTvgName());
		assertEquals(3, channels[0].getShift());
		assertEquals("Один", channels[0].getName());
		// assertSame expects the very same objects back for channels that the settings leave
		// untouched.
		assertSame(second, channels[1]);
		assertSame(third, channels[2]);
	}
}
