/*
 * Exposes the iptv.db tables through a content provider. A UriMatcher maps each path to a code,
 * and every operation switches on that code to pick a table or reject the URI. Channel queries
 * left-join custom_logos on channel name and go through the projection map, so a custom logo URI
 * overrides the playlist logo. Writes notify observers of the written URI, and custom_logos
 * changes also notify the channels URI, because the joined logo column depends on them. dbHelper
 * is set only in onCreate, which must run before any other call.
 */
package ru.bellevio.android.player.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves the tvg_urls, channels, groups and custom_logos tables under the
 * ru.bellevio.android.player authority.
 */
public class IptvProvider extends ContentProvider {
    private final static String TAG = IptvProvider.class.getSimpleName();

    private IptvDatabaseHelper dbHelper;

    /**
     * Match codes only need to differ from each other and from UriMatcher.NO_MATCH.
     */
    private static final int TVG_URLS_ID = 200;
    private static final int CHANNELS_ID = 300;
    private static final int CHANNEL_ID = 301;
    private static final int GROUPS = 400;
    private static final int CUSTOM_LOGOS = 500;

    private final UriMatcher uriMatcher;
    private final Map projectionMap;

    public IptvProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI("ru.bellevio.android.player", "tvg_urls", TVG_URLS_ID);
        uriMatcher.addURI("ru.bellevio.android.player", "channels", CHANNELS_ID);
        // # matches a numeric segment only, so query reads a number from path segment 1, e.g.
        // channels/7 gives 7.
        uriMatcher.addURI("ru.bellevio.android.player", "channels/#", CHANNEL_ID);
        uriMatcher.addURI("ru.bellevio.android.player", "groups", GROUPS);
        uriMatcher.addURI("ru.bellevio.android.player", "custom_logos", CUSTOM_LOGOS);

        // When a caller passes a null projection, SQLiteQueryBuilder uses this map's values in its
        // iteration order. Names are qualified with channels. because the joined custom_logos
        // table also has _id and name columns.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("_id", "channels._id");
        map.put("url", "channels.url");
        map.put("number", "channels.number");
        map.put("name", "channels.name");
        map.put("category", "channels.category");
        // Example: a channel named A with a custom_logos row whose uri is X yields logo X; with no
        // matching row the left join gives NULL and the playlist logo is used.
        map.put("logo", "IFNULL (custom_logos.uri,channels.logo) AS logo");
        map.put("tvg_name", "channels.tvg_name");
        map.put("tvg_shift", "channels.tvg_shift");
        projectionMap = map;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = null;
        // Only the channels URI gets the transactional path; any other URI falls back to
        // ContentProvider's default, which calls insert row by row.
        switch (uriMatcher.match(uri)) {
            case CHANNELS_ID:
                table = "channels";
                break;
        }
        if (table == null) {
            return super.bulkInsert(uri, values);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            // Existing channels are cleared inside the transaction, so the table ends up holding
            // exactly values; an empty array empties it.
            db.delete(table, null, null);
            for (ContentValues value : values) {
                // Any exception here skips setTransactionSuccessful, so endTransaction rolls back
                // the delete as well and the old channels survive.
                long rowId = db.insertOrThrow(table, null, value);
                if (rowId <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }

            db.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = null;

        int match = uriMatcher.match(uri);
        // Only custom_logos rows can be deleted; every other URI throws.
        switch (match) {
            case CUSTOM_LOGOS:
                tableName = "custom_logos";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        int count = db.delete(tableName, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        // Channel queries join custom_logos for the logo column, so channel observers are told to
        // re-query too.
        if (match == CUSTOM_LOGOS) {
            getContext().getContentResolver().notifyChange(ChannelsUri.buildChannelsUri("ru.bellevio.android.player"), null);
        }
        return count;

    }

    @Override
    public String getType(Uri uri) {
        String ret = null;
        // GROUPS is the last case, so its missing break changes nothing; custom_logos and unknown
        // URIs leave ret null and throw.
        switch (uriMatcher.match(uri)) {
            case CHANNELS_ID: ret = "vnd.android.cursor.dir/vnd.iptv.channel"; break;
            case CHANNEL_ID: ret = "vnd.android.cursor.item/vnd.iptv.channel"; break;
            case TVG_URLS_ID: ret = "vnd.android.cursor.dir/vnd.iptv.tvg_url"; break;
            case GROUPS: ret = "vnd.android.cursor.dir/vnd.iptv.group";
        }
        if (ret == null)
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        String tableName;

        // Only tvg_urls and custom_logos accept single inserts; channels are written only through
        // bulkInsert.
        switch (match) {
            case TVG_URLS_ID:
                tableName = "tvg_urls";
                break;
            case CUSTOM_LOGOS:
                tableName = "custom_logos";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // Both tables declare UNIQUE ... ON CONFLICT REPLACE, so a duplicate tvg_url or logo name
        // replaces the old row, and the replacement gets a new _id.
        long rowId = db.insertOrThrow(tableName, null, values);
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // The new id is appended to the request URI, e.g. custom_logos plus id 12 gives
        // .../custom_logos/12.
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(uri, null);
        if (match == CUSTOM_LOGOS) {
            getContext().getContentResolver().notifyChange(ChannelsUri.buildChannelsUri("ru.bellevio.android.player"), null);
        }
        return rowUri;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened by the first get*Database
        // call.
        dbHelper = new IptvDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // CHANNEL_ID falls through into CHANNELS_ID, so a single channel gets the same join and
        // projection plus a WHERE on its _id.
        switch (uriMatcher.match(uri)) {
            case CHANNEL_ID:
                // Segment 0 is channels and segment 1 is the id, e.g. channels/7 adds
                // channels._id=7.
                qb.appendWhere("channels._id=" + uri.getPathSegments().get(1));
            case CHANNELS_ID:
                qb.setTables("channels LEFT OUTER JOIN custom_logos ON (channels.name=custom_logos.name)");
                qb.setProjectionMap(projectionMap);
                break;
            case TVG_URLS_ID:
                qb.setTables("tvg_urls");
                break;
            case GROUPS:
                // No projection map is set here, so DISTINCT applies to whatever columns the
                // caller requests, e.g. category for a list of groups.
                qb.setTables("channels");
                qb.setDistinct(true);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the queried URI, so notifyChange from writes to the same URI,
        // including the channels notification after custom_logos edits, tells observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows can only be replaced through insert, bulkInsert or delete; update always throws.
        throw new UnsupportedOperationException("Update is not supported");
    }

}
