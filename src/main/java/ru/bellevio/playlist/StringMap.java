/*
 * A HashMap from String to String; initialCapacity only presizes the table.
 */
package ru.bellevio.playlist;

import java.util.HashMap;

public final class StringMap extends HashMap<String, String> {
	public StringMap(final int initialCapacity) {
		super(initialCapacity);
	}
}
