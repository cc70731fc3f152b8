/*
 * DataLoader events: settings failures and changes, loaded playlists, numeric status codes and
 * loader errors.
 */
package ru.bellevio.android.player.loader;

import ru.bellevio.android.lib.preference.ServerEntry;
import ru.bellevio.playlist2.Playlist;

public interface DataLoaderListener {
	void onSourceChanged(String source, ServerEntry connection);
	void onPreferencesChanged(ServerEntry entry);
	void onPlaylistLoaded(Playlist playlist);
	void onStatusChanged(int status);
	void onError(LoaderException exception);
}
