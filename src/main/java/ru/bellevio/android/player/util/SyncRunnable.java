/*
 * The background step of FileSync. It downloads the remote file into a .tmp sidecar when the
 * server copy is newer than the local one. It then moves the sidecar to .new under the shared
 * lock, where the next getSyncedFile call swaps it into place.
 */
package ru.bellevio.android.player.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import ru.bellevio.core.util.IoUtils;

final class SyncRunnable implements Runnable {
    final FileSync sync;

    SyncRunnable(FileSync sync) {
        this.sync = sync;
    }

    @Override
    public final void run() {
        sync.syncing = true;
        try {
            File sideCar = sync.getSidecarFile(".tmp");
            File newFile = sync.getSidecarFile(".new");

            // Clears any partial download left by an earlier run before starting a new one.
            sideCar.delete();
            try {
                boolean isNewer = IoUtils.downloadIfModified(sideCar, sync.url, sync.file.lastModified());
                if (isNewer) {
                    synchronized (sync.lock) {
                        newFile.delete();
                        sideCar.renameTo(newFile);
                    }
                }
                // The sync time is saved even when nothing changed, so FileSync's hourly check
                // waits a full hour before trying again.
                sync.saveSyncTime();
            } catch (IOException e) {
                Log.w(FileSync.TAG, "File sync failed for '" + sync.url + "'", e);
                // Removes the partial download, so a failed transfer never becomes the .new file.
                sideCar.delete();
            }
        } catch (Throwable t) {
            Log.w("Syncronization failed", t);
        } finally {
            // The flag is cleared on every exit path, so a later getSyncedFile call can start a
            // new sync.
            sync.syncing = false;
        }
    }
}
