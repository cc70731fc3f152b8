/*
 * Background loader for TV guide archives. Each archive is downloaded, and its per-channel index
 * and program files that pass the channel filter are written into a storage directory. A
 * ProgramSelector is then built from that directory. When a cache directory exists, downloads are
 * kept as files named by a content-provider id per URL. Results go to the ScheduleCallback list
 * that DataLoader shares, so later registrations are seen here.
 */
package ru.bellevio.android.player.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.android.player.provider.TvgUrlsUri;
import ru.bellevio.android.player.util.CacheDirs;
import ru.bellevio.core.archive.ArchiveEntry;
import ru.bellevio.core.archive.ArchiveReader;
import ru.bellevio.charset.Ibm866Charset;
import ru.bellevio.playlist2.Channel;
import ru.bellevio.schedule.ChannelFilter;
import ru.bellevio.schedule.ChannelNameFilter;
import ru.bellevio.schedule.FileScheduleStore;
import ru.bellevio.schedule.IndexParser;
import ru.bellevio.schedule.ProgramSelector;
import ru.bellevio.schedule.ProgramTextReader;
import ru.bellevio.schedule.ScheduleStorage;
import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.PathUtils;
import ru.bellevio.core.util.UrlUtils;

public class ScheduleLoader extends CachedLoader {
    private static final String TAG = ScheduleLoader.class.getSimpleName();

    /**
     * Fixed at construction; later loadScheduleUrls calls cannot change it.
     */
    private final String[] guideUrls;
    private final File storageDir;
    private final File cacheDir;
    private final ArrayList listeners;
    /**
     * Replaced by setFilter and read once at the start of each archive.
     */
    private ChannelFilter filter;
    private final ContentResolver contentResolver;
    private final Uri providerUri;

    public ScheduleLoader(Context context, String[] guideUrls, Channel[] playlist, ArrayList listeners) {
        super(context);
        this.guideUrls = guideUrls;
        setFilter(playlist);

        storageDir = CacheDirs.getJtvDir(context);
        cacheDir = CacheDirs.getTvgDir(context);

        this.listeners = listeners;
        this.contentResolver = context.getContentResolver();
        this.providerUri = TvgUrlsUri.buildTvgUrlsUri("ru.bellevio.android.player");
    }

    /**
     * The raw URL string is the provider key, while the normalized URL is downloaded. With id 7
     * the archive is saved as 7.jtv and read back from disk. Any exception on that path, or a null
     * cache directory, falls back to streaming the URL directly.
     */
    private InputStream openStream(String url) throws IOException, URISyntaxException {
    	URL u = UrlUtils.normalize(new URL(url));
    	
        try {
            if (cacheDir != null) {
            	long id = getOrInsertId(url);
				File file = new File(cacheDir, id + ".jtv");
				IoUtils.download(file, u);
				return new BufferedInputStream(new FileInputStream(file));
            }
        } catch (Exception e) {
            // fall back to reading directly from the url
        }

        return IoUtils.openStream(u);
    }
    
    /**
     * The first matching row's _id is returned. Otherwise a row is inserted and its id parsed from
     * the returned URI, so a URL keeps its cache file name across loads.
     */
    private long getOrInsertId(String url) {
    	long result;
    	
    	Cursor cursor = null;
    	try {
    		cursor = contentResolver.query(providerUri, null, "tvg_url=?", new String[] { url }, null);
    		if (cursor != null && cursor.moveToFirst()) {
    			result = cursor.getLong(cursor.getColumnIndex("_id"));
    			return result;
    		}
    	} finally {
    		if (cursor != null)
    			cursor.close();
    	}
 
    	ContentValues values = new ContentValues();
    	values.put("tvg_url", url);
        
    	result = ContentUris.parseId(contentResolver.insert(providerUri, values));
    	
    	return result;
    }

    private ScheduleResult loadSchedule() {
        // Old schedule files are removed before any download, so a failed load leaves an empty
        // store.
        if (storageDir.exists())
            IoUtils.clearDirectory(storageDir);
        else
            storageDir.mkdirs();

        ScheduleStorage storageProvider = new FileScheduleStore(storageDir);
        boolean loaded = false;
        String error = null;
        for (int i = 0; i < guideUrls.length; i++) {
            String url = guideUrls[i];
            // .rar archives are skipped without being tracked or counted.
            if (url.endsWith(".rar"))
                continue;

            Tracker.getInstance().trackEvent("Schedule loading", "Started", url);

            try {
                InputStream istream = openStream(url);
                // Taking the filter once per archive keeps a setFilter call during extraction from
                // mixing filters within one archive.
                ChannelFilter channelFilter = filter;
                // Entry names are decoded as IBM866.
                ArchiveReader archive = new ArchiveReader(istream, Ibm866Charset.INSTANCE);
                
                try {
                    ArchiveEntry entry;
                    while ((entry = archive.nextEntry()) != null) {
                        if (entry.isDirectory())
                            continue;

                        String name = PathUtils.normalize(entry.getName());
                        String channelName = null;
                        // Only index and program-data entries yield a channel name; others are
                        // skipped.
                        if (name.endsWith(IndexParser.indexSuffix) || name.endsWith(ProgramTextReader.dataSuffix))
                            channelName = name.substring(0, name.length() - IndexParser.indexSuffix.length());

                        if (channelName == null || !channelFilter.accepts(channelName))
                            continue;

                        // The entry body is read from the archive stream at its current position.
                        if (name.endsWith(IndexParser.indexSuffix))
                            storageProvider.saveIndex(archive, channelName);
                        else
                            storageProvider.savePdt(archive, channelName);
                    }
                } finally {
                    // The archive is closed even when extraction fails, before the failure is
                    // recorded.
                    IoUtils.close(archive);
                }

                Tracker.getInstance().trackEvent("Schedule loading", "Succeded", url);
                loaded = true;
            } catch (Exception exception) {
                Tracker.getInstance().trackEvent("Schedule loading", "Failed", exception.toString());
                // Only the last failure message is kept. Later archives are still tried after a
                // failure.
                error = exception.toString();
            }
        }

        // One archive that loads is a success, possibly with no channels; when every archive
        // tried failed, the load fails.
        return new ScheduleResult(storageProvider.createSelector(), loaded ? null : error);
    }

    @Override
    public final void onSuccess(Object data) {
        ProgramSelector selector = (ProgramSelector)data;

        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ScheduleCallback listener = (ScheduleCallback)i.next();
            listener.onScheduleLoaded(selector);
        }
    }

    /**
     * A null playlist accepts every channel; otherwise channels are matched by name. The change
     * applies from the next archive read.
     */
    public final void setFilter(Channel[] playlist) {
        filter = playlist == null ? ChannelFilter.ALL : new ChannelNameFilter(playlist);
    }

    @Override
    public final void onFailure(Object failure) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ScheduleCallback listener = (ScheduleCallback)i.next();
            listener.onScheduleError();
        }
    }

	@Override
	public Object loadInBackground() {
		return loadSchedule();
	}
}
