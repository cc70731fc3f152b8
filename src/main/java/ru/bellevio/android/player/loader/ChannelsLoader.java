/*
 * Loads an m3u playlist from a URL in the background, optionally applies per-channel settings read
 * from a second URL, replaces the stored channel list through the content provider, and reports
 * each stage to the analytics tracker. loadInBackground drives the whole path: it opens the
 * stream, parses it, applies the settings, bulk-inserts the channels, then wraps the outcome in a
 * ScheduleResult that holds either the playlist or a UrlLoadFailure. onSuccess and onFailure cast
 * what they receive to Playlist or LoaderException and pass it to the listener.
 */
package ru.bellevio.android.player.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.net.URL;

import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.io.UrlResolver;
import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.android.player.icons.IconMapResolver;
import ru.bellevio.android.player.provider.ChannelsUri;
import ru.bellevio.playlist.m3u.M3uPlaylist;
import ru.bellevio.playlist.m3u.PlaylistException;
import ru.bellevio.playlist.m3u.PlaylistParser;
import ru.bellevio.playlist2.Channel;
import ru.bellevio.playlist2.Playlist;
import ru.bellevio.settings.MrlSettingsReader;

public class ChannelsLoader extends CachedLoader {
    private final static String TAG = ChannelsLoader.class.getSimpleName();

    /**
     * All three fields are fixed at construction; listener gets either the loaded playlist or the
     * error.
     */
    private final PlaylistCallback listener;
    private final URL url;
    /**
     * Optional; when null, loadInBackground skips the settings step entirely.
     */
    private final URL tvgUrl;

    public ChannelsLoader(Context context, PlaylistCallback listener, URL m3uUrl, URL tvgUrl) {
        super(context);
        this.listener = listener;
        this.url = m3uUrl;
        this.tvgUrl = tvgUrl;
    }

    @Override
    public final void onSuccess(Object result) {
        // Throws ClassCastException unless result really is a Playlist.
        listener.onPlaylistLoaded( (Playlist) result);
    }

    @Override
    public final void onFailure(Object failure) {
        listener.onError((LoaderException) failure);
    }

    // Parses m3u playlist.
    private M3uPlaylist parsePlaylist(BufferedInputStream bis) throws PlaylistException {
        // A new parser is built per call, bound to the icon map resolver for this loader's
        // context.
        PlaylistParser playlistParser = new PlaylistParser(IconMapResolver.getInstance(getContext()));
        return playlistParser.parse(bis);
    }

    private void trackEvent(String category, String action) {
        // Every event is labelled with the playlist URL, so url must be non-null.
        Tracker.getInstance().trackEvent(category, action, url.toString());
    }

    @Override
    public Object loadInBackground() {
        BufferedInputStream bis = null;
        try {
            trackEvent("Channels loading", "Started");
            // The m3u URL goes through UrlResolver before opening, while tvgUrl below is opened as
            // given.
            bis = IoUtils.openStream(UrlResolver.resolve(url));

            M3uPlaylist m3uPlaylist = parsePlaylist(bis);

            // Applies TVG data to the channels if a TVG url is set.
            if (tvgUrl != null) {
                BufferedInputStream sis = null;

                try {
                    sis = IoUtils.openStream(tvgUrl);
                    // Runs before storeChannelsToDb, so it acts on the channel list before
                    // anything is written; any exception here, including a failed open, is
                    // swallowed and loading continues with the playlist as it stands.
                    MrlSettingsReader.applySettings(m3uPlaylist.getM3uChannels(), sis);
                } catch (Exception e) {
                    // TVG data is optional, failures are ignored.
                } finally {
                    // sis is still null if openStream threw.
                    IoUtils.closeQuietly(sis);
                }
            }

            // Storage comes before the success event, so an exception from bulkInsert is caught
            // below and turns the whole load into a failure.
            storeChannelsToDb(m3uPlaylist);
            trackEvent("Channels loading", "Succeded");

            // Success pairs the playlist with a null failure; both failure paths do the reverse.
            return new ScheduleResult(m3uPlaylist, null);
        } catch (PlaylistException e) {
            // PlaylistException is caught before the generic Exception so that format errors get
            // their own log entry and URL-based label.
            Log.w(TAG, "Channels loading failed: bad file format for url " + url, e);
            Tracker.getInstance().trackEvent("Channels loading", "Failed", "Bad file format for url " + url);
            return new ScheduleResult( null, new UrlLoadFailure(e, url));
        } catch (Exception e) {
            // Other failures are labelled with the exception's text instead of the URL.
            Tracker.getInstance().trackEvent("Channels loading", "Failed", e.toString());
            return new ScheduleResult(null, new UrlLoadFailure(e, url));
        } finally {
            // Runs on every path; bis stays null when resolving or opening the URL failed.
            IoUtils.closeQuietly(bis);
        }
    }

    /**
     * Stores playlist to db.
     */
    private void storeChannelsToDb(M3uPlaylist m3uPlaylist) {
        ContentResolver resolver = getContext().getContentResolver();
        // The hard-coded authority must match the one IptvProvider registers in its UriMatcher.
        Uri uri = ChannelsUri.buildChannelsUri("ru.bellevio.android.player");

        Channel[] channels = m3uPlaylist.getChannels();
        // One ContentValues per channel, in the same order; a null url, number, name or tvg_shift
        // would break the channels table's NOT NULL columns and make the insert throw.
        ContentValues[] values = new ContentValues[channels.length];
        for (int i = 0; i < channels.length; i++) {
            Channel channel = channels[i];
            ContentValues value = new ContentValues();
            value.put("url", channel.getUrl());
            value.put("number", channel.getNumber());
            value.put("name", channel.getName());
            // The channel's group is stored in the category column.
            value.put("category", channel.getGroup());
            value.put("logo", channel.getLogo());
            value.put("tvg_name", channel.getTvgName());
            value.put("tvg_shift", channel.getShift());
            values[i] = value;
        }

        // The provider deletes all existing channels in the same transaction first, so this
        // replaces the table rather than appending; an empty array leaves it empty.
        resolver.bulkInsert(uri, values);
    }
}
