/*
 * Exposes one SQLite table named downloads, in downloads.db, through a content provider, and
 * starts DownloadService both when the provider is created and after each insert. Only query
 * checks the URI against the downloads/my_downloads pattern and rejects others; delete and insert
 * act on the downloads table directly. An insert returns the downloads content URI with the new
 * row id appended.
 */
package com.midalio.android.fate_it.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 下载文件提供者
 **/
public class DownloadProvider extends ContentProvider {

    private final static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("downloads", "my_downloads", 1);
    }

    private SQLiteOpenHelper dbHelper = null;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        URI_MATCHER.match(uri);
        // Set the table that we are deleting from
        String table = "downloads";
        count = db.delete(table, selection, selectionArgs);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowID;
        String table = "downloads";
        rowID = db.insert(table, null, values);
        Context context = getContext();
        context.startService(new Intent(context, DownloadService.class));
        return ContentUris.withAppendedId(DownloadContract.Downloads.CONTENT_URI, rowID);
    }

    @Override
    public boolean onCreate() {
        // The helper opens the database lazily, on the first query, insert or delete.
        dbHelper = new DatabaseHelper(getContext());
        Context context = getContext();
        context.startService(new Intent(context, DownloadService.class));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Cursor ret = db.query("downloads", projection, selection, selectionArgs, null, null, sortOrder);
        if (ret != null) {
            // Ties the cursor to the query URI, so it is told when a change to that URI is
            // notified.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Updates are not applied; the database is only opened
        dbHelper.getWritableDatabase();
        return 0;
    }

    /**
     * Database version 1; a fresh database goes through onCreate, which calls onUpgrade with old
     * version 0, so creation and upgrades share one path.
     */
    private final class DatabaseHelper extends SQLiteOpenHelper {


        public DatabaseHelper(final Context context) {
            super(context, "downloads.db", null, 1);
        }

        private void createTables(SQLiteDatabase db) {
        }

        private void createIndexes(SQLiteDatabase db) {
        }

        /**
         * Only version 1 has steps; any other version falls through the switch and changes
         * nothing.
         */
        private void upgradeTables(SQLiteDatabase db, int newVersion) {
            switch (newVersion) {
                case 1:
                    createTables(db);
                    createIndexes(db);
                    return;
            }
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            onUpgrade(db, 0, 1);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, int oldV, final int newV) {
            upgradeTables(db, newV);
        }
    }
}
