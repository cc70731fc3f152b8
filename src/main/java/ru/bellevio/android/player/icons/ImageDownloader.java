/*
 * Picasso downloader used before API 11: it serves images from an ImageDiskCache when it can and
 * otherwise fetches them over HttpURLConnection. Downloaded images are decoded and, if that works,
 * written back to the cache for later loads.
 */
package ru.bellevio.android.player.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.bellevio.core.util.IoUtils;

public final class ImageDownloader implements Downloader {

    private final ImageDiskCache cache;

    public ImageDownloader(File dstDir) {
        this.cache = new ImageDiskCache(dstDir);
    }

    @Override
    public final Response load(Uri uri, boolean networkPolicy)
            throws IOException {

        String url = uri.toString();
        Bitmap bitmap = cache.get(url);

        if (bitmap != null) {
            // A cache hit is returned flagged as coming from the cache, and no connection is
            // opened.
            return new Response(bitmap, true);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(
                uri.toString()).openConnection();
        // Connecting gives up after 15 seconds and reading after 20 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);

        int code = connection.getResponseCode();

        // Any status of 300 or above, such as 404, closes the connection and fails with the code
        // and message.
        if (code >= 300) {
            connection.disconnect();
            throw new ResponseException(code + " "
                    + connection.getResponseMessage());
        }

        BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        }
        finally {
            IoUtils.closeQuietly(stream);
        }

        // Only decoded images are cached; a null bitmap is returned to Picasso without being
        // stored.
        if (bitmap != null) {
            cache.put(url, bitmap);
        }

        return new Response(bitmap, false);
    }
}
