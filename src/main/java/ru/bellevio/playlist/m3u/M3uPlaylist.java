/*
 * Holds the parsed channels, guide URLs and logo resolver as given, without copying. getChannels
 * and getM3uChannels return the same array instance, so changes made through one are seen through
 * the other.
 */
package ru.bellevio.playlist.m3u;

import ru.bellevio.playlist2.Channel;
import ru.bellevio.playlist2.Playlist;
import ru.bellevio.playlist.PlaylistResolver;

public final class M3uPlaylist implements Playlist {
    private final String[] epgUrls;
    private final M3uChannel[] channels;
    private final PlaylistResolver logoResolver;

    public M3uPlaylist(M3uChannel[] channels, String[] epgUrls, PlaylistResolver logoResolver) {
        this.epgUrls = epgUrls;
        this.channels = channels;
        this.logoResolver = logoResolver;
    }

    public final Channel[] getChannels() {
        return this.channels;
    }

    public final M3uChannel[] getM3uChannels() {
        return this.channels;
    }

    public final String[] getEpgUrls() {
        return this.epgUrls;
    }
}
