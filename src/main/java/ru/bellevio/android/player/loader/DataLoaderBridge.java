/*
 * Receives the channel loader's results for DataLoader. A loaded playlist first passes its EPG
 * URLs and channels to loadScheduleUrls, narrowing the schedule filter to those channels, and then
 * goes to every listener. Errors go straight to the listeners.
 */
package ru.bellevio.android.player.loader;

import java.util.Iterator;

import ru.bellevio.playlist2.Playlist;

final class DataLoaderBridge implements PlaylistCallback {
    final DataLoader owner;

    DataLoaderBridge(DataLoader owner) {
        this.owner = owner;
    }

    @Override
	public final void onPlaylistLoaded(Playlist playlist) {
        owner.loadScheduleUrls(playlist.getEpgUrls(), playlist.getChannels());
        for (Iterator<DataLoaderListener> i = owner.listeners.iterator(); i.hasNext();)
            i.next().onPlaylistLoaded(playlist);
    }

    @Override
	public final void onError(LoaderException exception) {
        for (Iterator<DataLoaderListener> i = owner.listeners.iterator(); i.hasNext();)
            i.next().onError(exception);
    }

}
