package ru.bellevio.android.player.loader;

/**
 * Any non-null error marks the load failed, whatever playlist holds.
 */
final class LoadResult {
	private final Object playlist;
	private final Object error;

	public LoadResult(Object playlist, Object error) {
		this.playlist = playlist;
		this.error = error;
	}

	public final Object getPlaylist() { return playlist; }
	public final Object getError() { return error; }
}
