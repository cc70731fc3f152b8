package ru.bellevio.android.player.loader;

import ru.bellevio.playlist2.Playlist;

/**
 * Receives the outcome of a channel load: a playlist or a failure.
 */
public interface PlaylistCallback {
	void onPlaylistLoaded(Playlist playlist);
	void onError(LoaderException exception);
}
