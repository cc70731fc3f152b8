/*
 * A command that serializes itself into the bytes that a Transport sends.
 */
package ru.bellevio.android.lib;

public interface Payload {
	byte[] toBytes();
}
