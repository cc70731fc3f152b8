/*
 * Turns channel names and icon names into icon URLs. combineUrl finds an icon name by cleaning a
 * channel name and looking it up in a name map. The map is loaded lazily, first from a locally
 * synced file and otherwise from the network. resolveUrl builds the PNG URL for a density bucket.
 * An unknown name is reported through Tracker as a missing-icons event.
 */
package ru.bellevio.android.player.icons;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.android.player.util.CacheDirs;
import ru.bellevio.android.player.util.FileSync;
import ru.bellevio.playlist.CompressedMapReader;
import ru.bellevio.playlist.PlaylistResolver;
import ru.bellevio.playlist.StringMap;
import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.StringUtil;

public class IconMapResolver implements PlaylistResolver {

    /**
     * Null until the first lookup; reset sets it back to null so the next lookup fetches the map
     * again.
     */
    private Map iconMap = null;
    private final Context context;
    private static IconMapResolver instance = null;

    private static final char[] separators = new char[] {'/'};

    private static final String tag = IconMapResolver.class.getSimpleName();

    private IconMapResolver(Context context) {
        this.context = context;
    }

    private String normalizeName(String channelName) {

        // Empty or null names return null without loading the map.
        if (StringUtil.isEmpty(channelName)) {
            return null;
        }

        if (this.iconMap == null) {
            this.iconMap = fetchIconMap();
        }

        String cleanedName = StringUtil.normalize(channelName);

        for (int i = 0; i < separators.length; i++) {
            int separatorIndex = cleanedName.indexOf(separators[i]);
            // Text is cut at the first separator, but a separator at position 0 is kept.
            if (separatorIndex > 0) {
                cleanedName = cleanedName.substring(0, separatorIndex);
            }
        }

        // Nothing inside parentheses
        String cleaned = cleanedName.
                replaceAll("\\([^()]*\\)", " ").
                replaceAll("\\[[^\\[\\]]*\\]", " ").
                replace('ё', 'е').
                replace('-', ' ').
                replace('.', ' ').
                replace('@', ' ').
                replaceAll("\\s+", " ").
                trim();

        return (String) this.iconMap.get(cleaned);
    }

    private static StringMap loadMapFile(File file) {
        // Just in case something goes wrong
        StringMap map = null;
        FileInputStream is = null;

        try {
            is = new FileInputStream(file);
            map = new CompressedMapReader().readMap(is);
        }
        catch (Throwable ex) {
            // An unreadable file is deleted so the next sync does not reuse it, and null sends the
            // caller to the network.
            Log.w(tag, "Failed to load icon map from " + file, ex);
            file.delete();
        }
        finally {
            IoUtils.closeQuietly(is);
        }

        return map;
    }

    /**
     * Unlike loadMapFile, errors propagate so the caller can log them and fall back.
     */
    private static StringMap loadMapFromUrl(URL url)
            throws IOException, ClassNotFoundException {

        BufferedInputStream is = null;

        try {
            is = IoUtils.openStream(url);
            return new CompressedMapReader().readMap(is);
        }
        finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Synchronized lazy creation; the context of the first caller is kept for later map fetches.
     */
    public static synchronized IconMapResolver getInstance(Context context) {
        if (IconMapResolver.instance == null) {
            IconMapResolver.instance = new IconMapResolver(context);
        }

        return IconMapResolver.instance;
    }

    private static URL buildMapUrl() throws MalformedURLException, URISyntaxException {
        URI uri = new URI("http", "icons.example", "/channels/android/map.gz", null);
        return new URL(uri.toASCIIString());
    }

    private Map fetchIconMap() {
        Map map;

        // Try to load from local storage first
        try {
            URL url = buildMapUrl();
            File dstDir = CacheDirs.getMapDir(this.context);
            FileSync fetcher = new FileSync(dstDir, url, context, "iconmap");
            File file = fetcher.getSyncedFile();

            // A missing synced file or one that fails to parse falls through to a direct network
            // read.
            if (file != null && file.exists()) {
                map = loadMapFile(file);

                if (map != null) {
                    return map;
                }
            }
        }
        catch (Throwable ex) {
            Log.w(tag, "Failed to read icons map", ex);
        }

        // If failed, loading icons map from network
        try {
            map = loadMapFromUrl(buildMapUrl());
        }
        catch (Throwable ex) {
            Log.w(tag, "Failed to read icons map from network", ex);
            // When both sources fail, an empty map is kept, so lookups return null without
            // retrying until reset is called.
            map = Collections.emptyMap();
        }

        return map;
    }

    @Override
    public final String resolveUrl(String iconName, int densityDpi)
            throws URISyntaxException {

        // Full URLs pass through unchanged; anything else is treated as a bare icon file name.
        if (iconName == null) {
            return null;
        }

        // If it already is a valid url
        if (URLUtil.isValidUrl(iconName)) {
            return iconName;
        }

        // Otherwise assume just file name was given
        int assetsDpi;

        // The five standard buckets are used as they are; any other density, such as 400 or 213,
        // uses the 480 folder.
        switch (densityDpi) {
        case DisplayMetrics.DENSITY_LOW        :
        case DisplayMetrics.DENSITY_MEDIUM     :
        case DisplayMetrics.DENSITY_HIGH       :
        case DisplayMetrics.DENSITY_XHIGH      :
        case DisplayMetrics.DENSITY_XXHIGH     :
            assetsDpi = densityDpi;
            break;

        // Highest available density for any other value
        default:
            assetsDpi = DisplayMetrics.DENSITY_XXHIGH;
        }

        // For example, name "news" at 320 dpi gives the path /channels/android/320/news.png; the
        // URI constructor quotes illegal characters and toASCIIString escapes non-ASCII ones.
        URI uri = new URI("http", "icons.example", "/channels/android/" + assetsDpi + "/" + iconName + ".png", null);

        return uri.toASCIIString();
    }

    @Override
    public final String combineUrl(String url, String name) {
        // A full URL given for the icon is returned unchanged without touching the map.
        if (URLUtil.isValidUrl(url)) {
            return url;
        }

        // The given icon text is tried first, then the channel name.
        String iconUrl = this.normalizeName(url);

        if (iconUrl == null) {
            iconUrl = this.normalizeName(name);
        }

        if (iconUrl == null) {
            String missingName = name;
            // The reported label is the channel name, followed by the icon text in brackets when
            // there is one.
            if (url != null) {
                missingName += " [" + url + "]";
            }

            Tracker.getInstance().trackEvent("Missing icons", Locale.getDefault().toString(), missingName);
        }

        return iconUrl;
    }

    @Override
    public final void reset() {
        this.iconMap = null;
    }
}
