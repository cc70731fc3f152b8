/*
 * Resolves cache folders for icons, maps, program guide data and jtv files. Icons and tvg data
 * prefer the app's folder on external storage, which is created on demand with a .nomedia marker.
 * Icons fall back to the internal cache, while getTvgDir returns null when there is no external
 * storage. The map and jtv paths point into the internal cache and are returned without being
 * created.
 */
package ru.bellevio.android.player.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class CacheDirs {

    private static final String TAG = CacheDirs.class.getSimpleName();

    public static File getIconsDir(Context context) {
        File dir = getExternalCacheDir(context);
        if (dir == null)
            dir = context.getApplicationContext().getCacheDir();

        File oldCacheDir = new File(dir, "image");
        // The legacy image folder is deleted on a background thread, so this call does not wait
        // for its files to be removed.
        if (oldCacheDir.exists()) { 
            // Remove old icon cache dir.
            DeleteDirThread deleteDirThread = new DeleteDirThread("deleteOldIconsDir", oldCacheDir);
            deleteDirThread.start();
        }

        File icons = new File(dir, "icons");
        if (!icons.exists())
            icons.mkdirs();

        return icons;
    }

    public static File getMapDir(Context context) {
        return new File(context.getApplicationContext().getCacheDir(), "map");
    }

    public static File getTvgDir(Context context) {
        File dir = getExternalCacheDir(context);
        if (dir == null)
            return null;

        dir = new File(dir, "tvg");
        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    public static File getJtvDir(Context context) {
        return new File(context.getCacheDir(), "jtv");
    }

    /**
     * Returns null when storage is not mounted or the folder cannot be created, and the caller
     * chooses a fallback.
     */
    private static File getExternalCacheDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;

        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android"
                + File.separator + "data" + File.separator + context.getPackageName()
                + File.separator + "cache");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.w(TAG, "Failed to create cache dir " + dir);
                return null;
            }
            // Make sure that folder is not visible in media gallery.
            File nomedia = new File(dir, ".nomedia");
            // The marker is written only when the folder is first created. A failure is logged,
            // and the folder is still returned.
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                Log.w(TAG, "Failed to create file " + nomedia, e);
            }
        }
        return dir;
    }
}
