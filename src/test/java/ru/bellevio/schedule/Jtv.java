package ru.bellevio.schedule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes JTV guide files from known programmes: .ndx (count, then per programme 2 zero bytes, the
 * local start as FILETIME and the text's offset) and .pdt (length-prefixed titles), zipped with
 * cp866 names.
 */
public final class Jtv {
	private static final byte[] PDT_HEADER = "JTV 3.x TV Program Data\n\n\n".getBytes(Charset.forName("US-ASCII"));

	public static void write16(final ByteArrayOutputStream out, final int value) {
		out.write(value);
		out.write(value >> 8);
	}

	public static void write32(final ByteArrayOutputStream out, final long value) {
		write16(out, (int) value & 0xffff);
		write16(out, (int) (value >> 16) & 0xffff);
	}

	/** FILETIME of a UTC instant as the guide writes it: in local time. */
	public static long fileTime(final long utc) {
		return (utc + TimeZone.getDefault().getOffset(utc) + 11644473600000L) * 10000L;
	}

	/** The .ndx and .pdt of one channel. */
	public static byte[][] files(final long[] starts, final String[] titles, final String charset) throws IOException {
		final ByteArrayOutputStream ndx = new ByteArrayOutputStream();
		final ByteArrayOutputStream pdt = new ByteArrayOutputStream();
		pdt.write(PDT_HEADER);
		write16(ndx, starts.length);
		for (int i = 0; i < starts.length; i++) {
			write16(ndx, 0);
			write32(ndx, fileTime(starts[i]));
			write32(ndx, fileTime(starts[i]) >>> 32);
			write16(ndx, pdt.size());
			final byte[] text = titles[i].getBytes(charset);
			write16(pdt, text.length);
			pdt.write(text);
		}
		return new byte[][] { ndx.toByteArray(), pdt.toByteArray() };
	}

	/** A guide archive: for each channel name its starts and titles, in windows-1251. */
	public static void zip(final File file, final Object... channels) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file), Charset.forName("IBM866"))) {
			for (int i = 0; i < channels.length; i += 3) {
				final byte[][] files = files((long[]) channels[i + 1], (String[]) channels[i + 2], "windows-1251");
				zip.putNextEntry(new ZipEntry("jtv/" + channels[i] + ".ndx"));
				zip.write(files[0]);
				zip.putNextEntry(new ZipEntry("jtv/" + channels[i] + ".pdt"));
				zip.write(files[1]);
			}
		}
	}
}
