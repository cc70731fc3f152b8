package ru.bellevio.android.player.loader;

/**
 * Any non-null error marks the load failed, whatever data holds.
 */
final class LoadResult {
	private final Object data;
	private final Object error;

	public LoadResult(Object data, Object error) {
		this.data = data;
		this.error = error;
	}

	public final Object getData() { return data; }
	public final Object getError() { return error; }
}
