/*
 * Opens the app's SQLite file at a fixed schema version and reports whether that version was
 * already recorded in shared preferences by an earlier call.
 */
package com.zalrelix.islamicvideos.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MainContentDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 38;
    private static final String DATABASE_NAME = "IslamicVideos.sqlite";

    MainContentDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    public static boolean lastVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // True only if a stored version exists and equals the current one; stored 37 against 38
        // gives false, and since it is overwritten next, the following call returns true.
        boolean versionCheck = prefs.contains("DB_VERSION") && (DATABASE_VERSION == prefs.getInt("DB_VERSION", 0));
        editor.putInt("DB_VERSION", DATABASE_VERSION);
        editor.apply();
        return versionCheck;
    }
}
