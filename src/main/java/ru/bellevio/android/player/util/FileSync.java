package ru.bellevio.android.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import ru.bellevio.core.util.IoUtils;

/**
 * Periodically downloads new version of file in background thread and returns old version.
 */
public class FileSync {

    static final String TAG = FileSync.class.getSimpleName();
    final Object lock = new Object();
    volatile boolean syncing;
    final File file;
    final URL url;
    private final Context context;
    private final SharedPreferences prefs;
    private final String prefKey;

    /**
     * Sync times for every prefKey are stored in one shared preferences file named
     * "<package>_filesync".
     */
    public FileSync(File target, URL url, Context context, String prefKey) {
        syncing = false;
        file = target;
        this.url = url;
        this.context = context;
        prefs = context.getSharedPreferences(context.getPackageName() + "_filesync", Context.MODE_PRIVATE);
        this.prefKey = prefKey;
    }

    /**
     * For example, playlist.m3u with ".new" gives playlist.m3u.new in the same folder.
     */
    final File getSidecarFile(String extension) {
        return new File(file.getParent(), file.getName() + extension);
    }

    final void saveSyncTime() {
        prefs.edit().putLong(prefKey, System.currentTimeMillis()).commit();
    }

    /**
     * A .new file left by SyncRunnable is swapped in under the lock shared with that rename.
     */
    public final File getSyncedFile() {
        File newFile = getSidecarFile(".new");

        if (newFile.exists()) {
            synchronized (lock) {
                file.delete();
                newFile.renameTo(file);
            }
        }

        boolean updated = true;
        // The first download runs on the calling thread. Null is returned only when there is no
        // local copy and this download fails.
        if (!file.exists()) {
            try {
                IoUtils.download(file, url);
                saveSyncTime();
            } catch (IOException ioexception) {
                updated = false;
            }
        } else {
            // Refreshes at most once per hour. A missing time reads as 0, so the check passes.
            boolean sync = prefs.getLong(prefKey, 0L) + DateUtils.HOUR_IN_MILLIS < System.currentTimeMillis();
            if (sync && !syncing && NetworkUtils.isNetworkAvailable(context)) {
                // The daemon thread at priority 3, below normal 5, does not keep the process
                // alive. The caller gets the current copy right away. The flag is set before the
                // start, so a second call meanwhile starts no second download.
                syncing = true;
                Thread thread = new Thread(new SyncRunnable(this), "FileSyncThread");
                thread.setDaemon(true);
                thread.setPriority(3);
                thread.start();
            }
        }

        if (updated)
            return file;
        else
            return null;
    }
}
