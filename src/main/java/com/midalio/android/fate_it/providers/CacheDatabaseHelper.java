/*
 * Opens a SQLite file named after the current user id and, on first creation, builds the yaoyue
 * table with a unique uid column and an is_yaoyue flag defaulting to 0; the schema stays at
 * version 1 and upgrades do nothing.
 */
package com.midalio.android.fate_it.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weltetia.android.push.provider.RecordsDbHelper;

public class CacheDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "CacheDatabaseHelper";

    public CacheDatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // The name is computed once here, so each helper stays bound to the user id current at
        // construction.
        super(context, buildDatabaseName(), factory, 1);
    }

    public static String buildDatabaseName() {
        return RecordsDbHelper.getUserId() + "_cache.db";
    }

    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTables(SQLiteDatabase db) {
        execSql(db, createTableSql());
    }

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS "
                + "yaoyue ( _id INTEGER PRIMARY KEY, uid UNSIGNED BIG INT DEFAULT 0 UNIQUE, is_yaoyue INTEGER DEFAULT 0);";
    }

    private void execSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            // Failures are only logged, so onCreate returns normally even if the table was not
            // created.
            Log.d(TAG, "createTable fail", e);
        }
    }
}
