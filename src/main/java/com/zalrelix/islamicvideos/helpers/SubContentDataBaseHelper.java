/*
 * Keeps a local SQLite database holding a key/value cache table and a table of videos saved to
 * watch later, creating both on first open and rebuilding only the cache when the version changes.
 */
package com.zalrelix.islamicvideos.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SubContentDataBaseHelper extends SQLiteOpenHelper {
    public static final String FAVORITETABLENAME = "watchLater";
    public static final String CACHETABLENAME = "cache";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "MyCache";
    private String createCacheTableQuery = "create table " + CACHETABLENAME + " (id  integer primary key autoincrement, key TEXT not null unique, value TEXT)";
    private String createWatchLaterTableQuery = "create table if not exists " + FAVORITETABLENAME + " (id  integer primary key autoincrement, videoId TEXT not null unique, videoTitle TEXT,videoImageUrl TEXT,videoDuration TEXT)";



    SubContentDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i("createWatchLaterQuery",createWatchLaterTableQuery);
    }




    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createCacheTableQuery);
        db.execSQL(createWatchLaterTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the cache is dropped; the watch-later table is created with if not exists, so saved
        // videos survive the upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + CACHETABLENAME);
        onCreate(db);
    }
}
