/*
 * Serves query, insert, update and delete for the yaoyue table over a per-user database. Each call
 * maps its URI to a table by prefix, then gets a database from a helper cached per user id,
 * creating that helper on first use, so a change of user routes later calls to a different file.
 * Errors never reach the caller: queries log and return null, inserts return null, and updates and
 * deletes return 0.
 */
package com.midalio.android.fate_it.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.weltetia.android.push.provider.RecordsDbHelper;

import java.util.HashMap;
import java.util.Map;

public class CacheProvider extends ContentProvider {
    /**
     * Keyed by user id; entries are never removed, so one helper per user seen lives as long as
     * the provider.
     */
    private Map<String, CacheDatabaseHelper> helpers = new HashMap();

    /**
     * Synchronized so concurrent calls share one helper per user id rather than each building its
     * own.
     */
    private synchronized SQLiteDatabase openReadableDatabase() {
        CacheDatabaseHelper helper;
        if (this.helpers.containsKey(RecordsDbHelper.getUserId())) {
            helper = this.helpers.get(RecordsDbHelper.getUserId());
        } else {
            helper = new CacheDatabaseHelper(getContext(), null);
            this.helpers.put(RecordsDbHelper.getUserId(), helper);
        }
        return helper.getReadableDatabase();
    }

    private synchronized SQLiteDatabase openWritableDatabase() {
        CacheDatabaseHelper helper;
        if (this.helpers.containsKey(RecordsDbHelper.getUserId())) {
            helper = this.helpers.get(RecordsDbHelper.getUserId());
        } else {
            helper = new CacheDatabaseHelper(getContext(), null);
            this.helpers.put(RecordsDbHelper.getUserId(), helper);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Any URI that begins with the yaoyue content URI, including one with an appended row id, maps
     * to the table; any other URI yields null and makes every operation a no-op.
     */
    private String tableFor(Uri uri) {
        if (uri.toString().startsWith(CacheContract.YaoYueColumns.CONTENT_URI.toString())) {
            return "yaoyue";
        }
        return null;
    }

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        String table = tableFor(url);
        if (table != null) {
            try {
                SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
                qBuilder.setTables(table);
                // A row id on the URI is not applied as a filter; only the given selection
                // restricts the rows.
                c = qBuilder.query(openReadableDatabase(), projection, selection,
                        selectionArgs, null, null, sortOrder);
            } catch (Exception e) {
                Log.e("CacheProvider", "query failed for " + url, e);
            }
        }
        return c;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri rowUri = null;
        long rowId = -1;
        String table = tableFor(uri);
        if (table != null) {
            try {
                rowId = openWritableDatabase().insert(table, null, initialValues);
                // insert returns -1 on failure, so only a positive id produces a row URI; id 5,
                // for example, gives the request URI with /5 appended.
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(uri, rowId);
                }
            } catch (Exception e) {
            }
        }
        return rowUri;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        String table = tableFor(uri);
        if (table != null) {
            try {
                count = openWritableDatabase().delete(table, where, whereArgs);
            } catch (Exception e) {
            }
        }
        return count;
    }

    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        int count = 0;
        String table = tableFor(uri);
        if (table != null) {
            try {
                count = openWritableDatabase().update(table, values, where, whereArgs);
            } catch (Exception e) {
            }
        }
        return count;
    }
}
