package ru.bellevio.core.charset;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * A Reader that decodes the stream in the named charset.
 */
public final class CharsetReader extends InputStreamReader {
	public CharsetReader(final InputStream in, final String charsetName) throws UnsupportedEncodingException {
		super(in, charsetName);
	}
}
