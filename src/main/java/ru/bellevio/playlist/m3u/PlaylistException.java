/*
 * Thrown by PlaylistParser when the first line is not M3U.
 */
package ru.bellevio.playlist.m3u;

import java.io.IOException;

public final class PlaylistException extends IOException {}
