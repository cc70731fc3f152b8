package ru.bellevio.core.charset;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * A Reader that decodes the stream in the named charset. Reads into an array, as BufferedReader
 * does, drop one leading byte order mark (U+FEFF), whatever the charset.
 */
public final class CharsetReader extends InputStreamReader {
	private boolean atStart = true;

	public CharsetReader(final InputStream in, final String charsetName) throws UnsupportedEncodingException {
		super(in, charsetName);
	}

	@Override
	public int read(final char[] cbuf, final int off, final int len) throws IOException {
		final int n = super.read(cbuf, off, len);
		if (!atStart || n <= 0) {
			return n;
		}
		atStart = false;
		if (cbuf[off] != '\uFEFF') {
			return n;
		}
		if (n == 1) {
			return read(cbuf, off, len);
		}
		System.arraycopy(cbuf, off + 1, cbuf, off, n - 1);
		return n - 1;
	}
}
