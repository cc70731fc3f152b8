/*
 * Checks that parseAttributes takes values in double or single quotes, where a single-quoted value
 * may hold a double quote. It also accepts bare and empty values and pairs "f" with the following
 * word "g". The trailing lone word "last" gets no entry.
 */
package ru.bellevio.playlist.m3u;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class AttrParserTest {
	@Test
	public void splitsQuotedAndBarePairs() {
		final Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("a", "x y");
		expected.put("b", "q\"r");
		expected.put("c", "d");
		expected.put("e", "");
		expected.put("f", "g");
		assertEquals(expected, AttrParser.parseAttributes("a=\"x y\" b='q\"r' c=d e=\"\" f g last"));
	}
}
