/*
 * Loads one channel's program list in the background for a loader-based UI. It reads the channel's
 * tvg_name and tvg_shift from the channels content provider, opens the cached schedule file for
 * that name, and fills a list with its programs. The result is kept, and a later start delivers it
 * again instead of reloading.
 */
package ru.bellevio.android.player;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import ru.bellevio.android.player.provider.ChannelsUri;
import ru.bellevio.android.player.util.CacheDirs;
import ru.bellevio.playlist.m3u.M3uChannel;
import ru.bellevio.schedule.FileSchedule;

final class ScheduleLoader extends AsyncTaskLoader<ArrayList>{

    private final long channelId;
    private ArrayList cachedResult;
    private final File cacheDir;

    public ScheduleLoader(Activity activity, long channelId) {
        super(activity);
        this.cacheDir = CacheDirs.getJtvDir(activity);
        this.channelId = channelId;
    }

    private ArrayList loadSchedule() {
        ArrayList result = new ArrayList();

        Uri uri = ContentUris.withAppendedId(
                ChannelsUri.buildChannelsUri("ru.bellevio.android.player"), channelId);

        // Only the two columns that pick and shift the schedule are asked for.
        Cursor c = getContext().getContentResolver().query(uri,
                new String[] {"tvg_name", "tvg_shift"},
                null, null, null);

        try {
            // An unknown channel id or a null cursor skips loading, and an empty list is returned.
            if (c != null && c.moveToFirst()) {
                String tvgName = c.getString(c.getColumnIndexOrThrow(
                        "tvg_name"));

                int tvgShift = c.getInt(c.getColumnIndexOrThrow(
                        "tvg_shift"));

                FileSchedule schedule = FileSchedule.openForChannel(cacheDir,
                        tvgName);

                // A channel object carrying only the name and shift is built because loadPrograms
                // takes a channel rather than the two values.
                M3uChannel channel = new M3uChannel(0, null, null, null,
                        tvgName, tvgShift, null);

                // No schedule file for this name leaves the result empty.
                if (schedule != null) {
                    schedule.loadPrograms(result, channel, 0L, Integer.MAX_VALUE);
                }
            }
        } catch (Exception ex) {
            Log.w(ScheduleFragment.logTag, "Failed to load schedule", ex);
        } finally {
            // The cursor is closed on every path, including failures.
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * The result is cached before it is delivered, so onStartLoading can deliver it again without
     * another load.
     */
    private void storeResult(ArrayList result) {
        cachedResult = result;
        super.deliverResult(result);
    }

    @Override
    public final void deliverResult(ArrayList result) {
        storeResult(result);
    }

    @Override
    public final ArrayList loadInBackground() {
        return loadSchedule();
    }

    @Override
    protected final void onStartLoading() {
        // The first start loads in the background; later starts deliver the cached list.
        if (cachedResult != null) {
            storeResult(cachedResult);
        }
        else {
            forceLoad();
        }
    }
}
