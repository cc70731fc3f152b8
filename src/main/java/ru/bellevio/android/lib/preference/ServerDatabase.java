/*
 * Stores servers as rows of the table "servers" in servers.db, while the active server's id lives
 * separately under "server_id" in default shared preferences. When the database is first created,
 * onCreate moves an older single-server setting (host and port keys in shared preferences) into
 * the table as the first row, makes it active and deletes those keys. getActiveId forces that
 * creation when an old host is present but no active id is, so callers see the migrated id.
 * Insert, update and delete log and swallow SQLException, but reads do not catch it.
 */
package ru.bellevio.android.lib.preference;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import ru.bellevio.core.util.NumberUtil;

public class ServerDatabase extends SQLiteOpenHelper {
	// ---------------------------------------------------------------
	// Static fields.
	// ---------------------------------------------------------------
	private static final String LOG_TAG = ServerDatabase.class.getSimpleName();

	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	private final Context context;
	
	/**
	 * Keys of the older single-server setting. readLegacyServer reads them and onCreate removes
	 * them once they are migrated.
	 */
	private final String hostKey = "settings_host";
	private final String portKey = "settings_port";

	// ---------------------------------------------------------------
	// Constructors.
	// ---------------------------------------------------------------
	public ServerDatabase(final Context context) {
		super(context, "servers.db", null, 1);
		this.context = context;
	}

	// ---------------------------------------------------------------
	// Static methods.
	// ---------------------------------------------------------------
	private static ServerEntry fromCursor(final Cursor c) {
		// The _id column is read as a long and narrowed to int to match ServerEntry's int id.
		return new ServerEntry((int)c.getLong(c.getColumnIndexOrThrow("_id")),
				c.getString(c.getColumnIndexOrThrow("name")),
				c.getString(c.getColumnIndexOrThrow("address")),
				c.getInt(c.getColumnIndexOrThrow("port")));
	}

	// ---------------------------------------------------------------
	// Private methods.
	// ---------------------------------------------------------------
	private static void insertServer(final SQLiteDatabase db, final ServerEntry server) {
		try {
			// insert returns -1 when it fails, so a failed insert leaves the entry with id -1 and
			// it still looks unsaved. A successful insert gives the entry its new row id.
			final long id = db.insert("servers", null, toContentValues(server));
			server.setId((int)id);
		} catch (final SQLException e) {
			Log.e(LOG_TAG, "Error writing new server " + server, e);
		}
	}

	private ServerEntry loadById(final int id) {
		// _id is the primary key, so at most one row matches and the ordering has no effect. If no
		// row matches, the method returns null.
		final String where = "_id=" + id;
		final Cursor c = getReadableDatabase().query(
				"servers", null, where, null, null,
				null, "name ASC");
		try {
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * _id is left out, so insert lets SQLite assign it and update never changes it.
	 */
	private static ContentValues toContentValues(final ServerEntry server) {
		final ContentValues values = new ContentValues();
		values.put("name", server.getName());
		values.put("address", server.getHost());
		values.put("port", server.getPort());
		
		return values;
	}
	
	/**
	 * Returns null when no old host was saved. Otherwise the host serves as both name and address,
	 * and the id stays -1 until the entry is inserted.
	 */
	private ServerEntry readLegacyServer() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final String host = sp.getString(hostKey, null);
		if (host == null) {
			return null;
		}

		// 1331 is used when no port was saved, or when the saved port is not a number.
		int port = 1331;
		final String portStr = sp.getString(portKey, null);
		if (portStr != null) {
			port = NumberUtil.parseInt(portStr, 1331);
		}

		try {
			InetAddress.getByName(host).getHostName();
		} catch (UnknownHostException e) {
			// A failed lookup is only logged. The entry is still built and migrated.
			Log.w(LOG_TAG, "InetAddress.getByName failed for " + host, e);
		}
		
		return new ServerEntry(-1, host, host, port);
	}

	// ---------------------------------------------------------------
	// Public methods.
	// ---------------------------------------------------------------
	public final int getActiveId() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int servId = sp.getInt("server_id", -1);

		// /////////////////////////////////////////////////////////////
		// Basically opening writeable database is the trigger which
		// actually converts old settings to new format if old settings 
		// exist.
		// /////////////////////////////////////////////////////////////
		if (servId == -1 && sp.getString(hostKey, null) != null) {
			getWritableDatabase();
			// Reads again because onCreate, if it ran inside getWritableDatabase, has stored the
			// migrated row's id. If the database already existed, the value stays -1.
			servId = sp.getInt("server_id", -1);
		}

		return servId;
	}

	public final void deleteServer(final ServerEntry server) {
		try {
			final String where = "_id=?";
			// Rows are matched by id, so an entry still holding -1 deletes nothing. updateServer
			// matches the same way.
			getWritableDatabase().delete("servers", where, 
					new String[] { String.valueOf(server.getId()) });
		} catch (final SQLException e) {
			Log.e(LOG_TAG, "Error deleting server " + server, e);
		}
	}

	public final List<ServerEntry> loadAll() {
		final List<ServerEntry> list = new ArrayList<ServerEntry>();
		final Cursor c = getReadableDatabase().query("servers", null, null, null, null, null, "name ASC");
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
	
			return list;
		} finally {
			c.close();
		}
	}

	public final void setActiveId(final int id) {
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("server_id", id);

		// commit writes synchronously, so the new id is persisted before this method returns.
		editor.commit();
	}
	
	public final void addServer(final ServerEntry server) {
		insertServer(getWritableDatabase(), server);
	}
	
	public final ServerEntry getActive() {
		final int activeId = getActiveId();
		// Ids of 0 or less, including the -1 that means none, return null without a query.
		return activeId > 0 
			? loadById(activeId) 
			: null;
	}
	
	public final void updateServer(final ServerEntry server) {
		try {
			final String where = "_id=?";
			getWritableDatabase().update("servers", toContentValues(server), where, 
					new String[] { String.valueOf(server.getId()) });
			
		} catch (final SQLException e) {
			Log.e(LOG_TAG, "Error updating server " + server, e);
		}
	}
	
	// ---------------------------------------------------------------
	// Inherited methods.
	// ---------------------------------------------------------------
	@Override
	public void onCreate(final SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when servers.db does not exist yet.
		db.execSQL("CREATE TABLE servers ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "name TEXT,"
				+ "address TEXT,"
				+ "port INTEGER"
				+ ");");

		final ServerEntry server = readLegacyServer();
		if (server != null) {
			// Uses the db passed in rather than getWritableDatabase, which must not be called
			// again while the helper is still opening. The insert comes first so that setActiveId
			// stores the real row id. The old keys are removed afterwards so getActiveId no longer
			// sees an old host.
			insertServer(db, server);

			setActiveId(server.getId());

			final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.remove(hostKey);
			editor.remove(portKey);

			editor.commit();
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// No upgrade yet.
	}
}
