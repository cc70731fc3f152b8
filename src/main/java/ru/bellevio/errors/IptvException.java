/*
 * Checked exception with neither message nor cause; callers must declare or catch it.
 */
package ru.bellevio.errors;

public final class IptvException extends Exception {
	
	public IptvException() {
		super();
	}
}
