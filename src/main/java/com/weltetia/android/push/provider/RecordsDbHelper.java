/*
 * Opens and versions a per-user SQLite file whose name embeds the user id held in a static field,
 * so setUserId has to run before a helper is built. Creation builds both table kinds, and upgrades
 * add the columns introduced since the stored version.
 */
package com.weltetia.android.push.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltetia.android.push.provider.message.MsgListContract;
import com.weltetia.android.push.provider.message.MsgTableColumns;

/**
 * 数据库Helper的实现类
 */
public class RecordsDbHelper extends SQLiteOpenHelper {

    private final static String TAG = RecordsDbHelper.class.getSimpleName();

    private static String userId;

    /**
     * Opens the records database of the current user.
     */
    public RecordsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // Schema version 3. With no user id set, the name becomes records_null.db.
        super(context, getDbName(), factory, 3);
    }

    public static synchronized String getUserId() {
        return userId;
    }

    private void createTables(SQLiteDatabase db) {
        MsgListContract.MsgListColumns.createTable(db);
        MsgTableColumns.createTables(db);
    }

    public static synchronized void setUserId(String userId) {
        RecordsDbHelper.userId = userId;
    }

    public static synchronized String getDbName() {
        return "records_" + userId + ".db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            // The cases fall through: from version 1 both upgrade steps run, and from version 2
            // only the isReply column is added.
            case 1:
                MsgTableColumns.addColumn(db, "messageId", "TEXT DEFAULT ''");
                MsgTableColumns.addColumn(db, "status", "INTEGER DEFAULT 0");
            case 2:
                MsgListContract.MsgListColumns.addColumn(db, "isReply", "INTEGER DEFAULT 0");
            default:
                break;
        }
    }
}
