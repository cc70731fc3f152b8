/*
 * Disk cache of decoded images keyed by a hash of their URL, backed by DiskLruCache. Each entry
 * holds two values: the original URL as text at index 0 and the image as PNG at index 1. get
 * checks the stored URL before decoding, and put writes both values and commits only if encoding
 * succeeded. If the cache cannot be opened, get and put hit a null cache and their catch blocks
 * turn that into a miss or a no-op.
 */
package ru.bellevio.android.player.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import com.squareup.okhttp.internal.DiskLruCache;
import com.squareup.okhttp.internal.Util;
import com.squareup.okhttp.internal.okio.BufferedSink;
import com.squareup.okhttp.internal.okio.Okio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.bellevio.core.util.IoUtils;

public class ImageDiskCache {

    private final DiskLruCache diskCache;
    private static final String tag = ImageDiskCache.class.getSimpleName();

    public ImageDiskCache(File cacheDir) {
        this.diskCache = openCache(cacheDir);
    }

    private static DiskLruCache openCache(File cacheDir) {
        DiskLruCache cache = null;

        try {
            // Cache format version 1 with two values per entry, sized from the volume holding the
            // directory.
            cache = DiskLruCache.open(cacheDir, 1, 2, computeCacheSize(cacheDir));
        }
        catch (IOException ex) {
            // Cache stays unavailable
        }

        return cache;
    }

    private static boolean writePng(Bitmap bitmap, OutputStream stream) {
        boolean success = false;
        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(stream);
            // PNG is lossless, so the quality argument of 100 has no effect.
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        }
        finally {
            // Closing the buffer also closes the cache editor's stream it wraps.
            IoUtils.closeQuietly(bos);
        }

        return success;
    }

    /**
     * Uses one fiftieth of the volume's total size, clamped to 5 to 50 MB: an 8 GB volume gives
     * about 172 MB, which is cut to 50 MB, and a 200 MB volume gives 4 MB, which is raised to 5
     * MB.
     */
    private static long computeCacheSize(File cacheDir) {
        StatFs stats;
        long available;

        try {
            stats = new StatFs(cacheDir.getAbsolutePath());
            long totalBlocks = stats.getBlockCount();

            // totalBlocks is a long, so the product is computed in long arithmetic.
            available = totalBlocks * stats.getBlockSize() / 50;
        }
        catch (IllegalArgumentException e) {
            // No idea about file system... returning something
            available = 5 * 1024 * 1024;
        }

        // Clamp from 5 to 50 Mb
        return Math.max(Math.min(available, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    public final Bitmap get(String url) {
        DiskLruCache.Snapshot entry = null;
        Bitmap result = null;

        try {
            String md5 = Util.hash(url);
            entry = diskCache.get(md5);

            if (entry == null) {
                return null;
            }

            String correctUrl = entry.getString(0);

            // Ignore incorrect url
            if (!url.equals(correctUrl)) {
                return null;
            }

            InputStream is = entry.getInputStream(1);

            if (is != null) {
                BufferedInputStream bis = new BufferedInputStream(is);
                // An entry that fails to decode returns null, which counts as a miss.
                result = BitmapFactory.decodeStream(bis);
            }

        }
        catch (Exception ex) {
            // Treated as a cache miss
        }
        finally {
            // The snapshot is closed on every path so the entry is not held open.
            if (entry != null) {
                entry.close();
            }
        }

        return result;
    }

    public final void put(String url, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;

        try {
            String md5 = Util.hash(url);
            editor = diskCache.edit(md5);

            // edit returns null while the same key is being written elsewhere; this put is then
            // skipped.
            if (editor != null) {
                OutputStream os = editor.newOutputStream(0);
                BufferedSink writer = Okio.buffer(Okio.sink(os));
                writer.writeUtf8(url);
                writer.close();

                OutputStream out = editor.newOutputStream(1);

                // The entry is committed only when PNG encoding succeeds; otherwise the partial
                // write is discarded.
                if (writePng(bitmap, out)) {
                    editor.commit();
                }
                else {
                    editor.abort();
                }
            }
        }
        catch (Exception ex) {
            // Any failure aborts the edit so no half-written entry stays behind.
            if (editor != null) {
                try {
                    editor.abort();
                }
                catch (IOException ignored) {
                }
            }
        }
    }
}
