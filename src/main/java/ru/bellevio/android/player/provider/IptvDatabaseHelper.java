/*
 * Creates and migrates the SQLite database iptv.db at schema version 4, which holds the tvg_urls,
 * channels and custom_logos tables. onCreate builds all three at once, and onUpgrade brings
 * versions 1 to 3 up to the same shape.
 */
package ru.bellevio.android.player.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class IptvDatabaseHelper extends SQLiteOpenHelper {
    public IptvDatabaseHelper(Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version the
        // next time the database is opened.
        super(context, "iptv.db", null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tvg_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT,tvg_url TEXT NOT NULL,UNIQUE (tvg_url) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,number INTEGER NOT NULL,name TEXT NOT NULL,category TEXT,logo TEXT,tvg_name TEXT,tvg_shift INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE custom_logos (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,uri TEXT NOT NULL,UNIQUE (name) ON CONFLICT REPLACE)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There are no break statements, so version 1 falls through into case 2: it gets all three
        // tables, while version 2 gets only channels and custom_logos.
        switch (oldVersion) {
            case 1:
               db.execSQL("CREATE TABLE tvg_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT,tvg_url TEXT NOT NULL,UNIQUE (tvg_url) ON CONFLICT REPLACE)");
            case 2:
                db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,number INTEGER NOT NULL,name TEXT NOT NULL,category TEXT,logo TEXT,tvg_name TEXT,tvg_shift INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE custom_logos (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,uri TEXT NOT NULL,UNIQUE (name) ON CONFLICT REPLACE)");
        }
        // Version 3 matches no switch case and already has channels, so that table is dropped with
        // all its rows and recreated; tvg_urls and custom_logos are kept.
        if (oldVersion == 3) {
            db.execSQL("DROP TABLE IF EXISTS channels");
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,number INTEGER NOT NULL,name TEXT NOT NULL,category TEXT,logo TEXT,tvg_name TEXT,tvg_shift INTEGER NOT NULL)");
        }
    }
}
