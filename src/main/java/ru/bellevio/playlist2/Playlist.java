/*
 * A playlist exposes its channels and its guide (EPG) source URLs.
 */
package ru.bellevio.playlist2;

public interface Playlist {
    Channel[] getChannels();
    String[] getEpgUrls();
}
