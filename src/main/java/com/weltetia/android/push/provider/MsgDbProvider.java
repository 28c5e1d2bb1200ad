/*
 * Serves the chat tables as a ContentProvider, resolving each uri to the conversation-list table
 * or to one of the four message bucket tables by its string prefix. Every operation opens or
 * reuses the database of the user id currently set on RecordsDbHelper, so changing that id changes
 * which file reads and writes reach. Failures, including an unknown uri, come back as null or 0
 * rather than as exceptions.
 */
package com.weltetia.android.push.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.weltetia.android.push.provider.message.MsgListContract.MsgListColumns;
import com.weltetia.android.push.provider.message.MsgTableColumns;

import java.util.HashMap;
import java.util.Map;

public class MsgDbProvider extends ContentProvider {

    /**
     * Open databases keyed by user id; entries are added here but never removed.
     */
    private Map<String, SQLiteDatabase> databases = new HashMap<>();
    public static final UriMatcher URI_MATCHER;

    @Override
    public boolean onCreate() {
        // No database is opened here; getDatabase opens one on first access.
        return true;
    }

    static {
        // Maps the list uri to 1 and a list uri ending in a numeric id to 2; table routing in this
        // class goes through getTableName instead.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.jdd.zwb.push.provider.push.message",
                "msgList", 1);
        URI_MATCHER.addURI("com.jdd.zwb.push.provider.push.message",
                "msgList/#", 2);

    }

    // One open database per user id
    private synchronized SQLiteDatabase getDatabase() {
        String userId = RecordsDbHelper.getUserId();
        RecordsDbHelper helper = new RecordsDbHelper(getContext(), null);
        // A database already cached for this user id is returned as is; otherwise a writable one
        // is opened from the helper, whose file name comes from the same user id, and is cached.
        if (databases.containsKey(userId)){
            return databases.get(userId);
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        databases.put(userId, database);
        return database;
    }

    /**
     * Checks msgList first, then the bucket uris in order. A uri with an appended id still reaches
     * its table because only the prefix counts, and anything else yields null.
     */
    private String getTableName(Uri uri) {
        String uriString = uri.toString();
        if (uriString.startsWith(MsgListColumns.CONTENT_URI.toString())) {
            return "msgList";
        } else if (uriString.startsWith(MsgTableColumns.URI_MSG_0.toString())) {
            return "msg_0";
        } else if (uriString.startsWith(MsgTableColumns.URI_MSG_1.toString())) {
            return "msg_1";
        } else if (uriString.startsWith(MsgTableColumns.URI_MSG_2.toString())) {
            return "msg_2";
        } else if (uriString.startsWith(MsgTableColumns.URI_MSG_3.toString())) {
            return "msg_3";
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String tableName = getTableName(uri);
        if (tableName != null) {
            try {
                queryBuilder.setTables(tableName);
                // Grouping and having are not supported, so null is passed for both.
                return queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        if (tableName != null) {
            try {
                long id = getDatabase().insert(tableName, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a
                // uri, formed by appending that id to the request uri.
                if (id > 0) {
                    return ContentUris.withAppendedId(uri, id);
                }
            } catch (Exception e) {
            }
        }
        return null;

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName != null) {
            try {
                int count = getDatabase()
                        .delete(tableName, selection, selectionArgs);
                return count;
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName != null) {
            try {
                int count = getDatabase().update(tableName, values, selection,
                        selectionArgs);
                return count;
            } catch (Exception e) {
            }
        }
        return 0;
    }

}
