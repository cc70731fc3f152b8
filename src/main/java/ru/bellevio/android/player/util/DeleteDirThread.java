/*
 * Deletes a directory tree recursively on its own named thread, so the caller that starts it does
 * not wait for the files to be removed.
 */
package ru.bellevio.android.player.util;

import java.io.File;

import ru.bellevio.core.util.IoUtils;

final class DeleteDirThread extends Thread {
    private final File dir;

    DeleteDirThread(String threadName, File dir) {
        super(threadName);
        this.dir = dir;
    }

    @Override
    public final void run() {
        IoUtils.deleteRecursively(dir);
    }
}
