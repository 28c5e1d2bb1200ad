/*
 * Creates and upgrades four message tables, msg_0 to msg_3, which share one column layout, and
 * publishes content URIs for them. createTables and addColumn each go through the same four fixed
 * names, so a schema change made through them reaches every table. A new table name would have to
 * be added to both methods and given its own URI. Unlike msgList, otheruid is not UNIQUE here, so
 * a table can hold many messages per partner, each with its own messageId and status.
 */
package com.weltetia.android.push.provider.message;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MsgTableColumns implements BaseColumns {

    public static final Uri URI_MSG = Uri.parse("content://com.jdd.zwb.push.provider.push.message/msg");
    public static final Uri URI_MSG_0 = Uri.parse("content://com.jdd.zwb.push.provider.push.message/msg_0");
    public static final Uri URI_MSG_1 = Uri.parse("content://com.jdd.zwb.push.provider.push.message/msg_1");
    public static final Uri URI_MSG_2 = Uri.parse("content://com.jdd.zwb.push.provider.push.message/msg_2");
    public static final Uri URI_MSG_3 = Uri.parse("content://com.jdd.zwb.push.provider.push.message/msg_3");

    /**
     * Each call goes through createTable's IF NOT EXISTS, so running this again leaves existing
     * tables and rows as they are.
     */
    public static void createTables(SQLiteDatabase db) {
        createTable(db, "msg_0");
        createTable(db, "msg_1");
        createTable(db, "msg_2");
        createTable(db, "msg_3");
    }

    private static void createTable(SQLiteDatabase db, String tableName) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName);
        sql.append(" ( ");
        // INTEGER PRIMARY KEY makes _id an alias of the SQLite rowid, so rows inserted without an
        // _id get one assigned automatically.
        sql.append("_id INTEGER PRIMARY KEY, ");//主键
        sql.append("otheruid UNSIGNED INT DEFAULT 0, ");//会话id
        sql.append("otherNickName TEXT DEFAULT '', ");//会话昵称
        sql.append("otherAvatar TEXT DEFAULT '', ");//会话头像
        sql.append("isSend INTEGER DEFAULT 0, ");//是否是自己发送的

        sql.append("dateline UNSIGNED BIG INT DEFAULT 0, ");//服务端消息时间
        sql.append("seq UNSIGNED BIG INT DEFAULT 0, ");//序列号

        sql.append("msgType INTEGER DEFAULT 0, ");//消息类型
        sql.append("content TEXT DEFAULT '', ");//消息内容
        sql.append("messageId TEXT DEFAULT '', ");//消息id
        sql.append("status INTEGER DEFAULT 0");//消息状态
        sql.append(");");
        db.execSQL(sql.toString());
    }

    /**
     * Each table is altered in its own try block. A failure on msg_0, for example a column that is
     * already present, therefore does not stop msg_1 to msg_3 from getting the column.
     */
    public static void addColumn(SQLiteDatabase db, String columnName, String columnType) {
        addColumnToTable(db, "msg_0", columnName, columnType);
        addColumnToTable(db, "msg_1", columnName, columnType);
        addColumnToTable(db, "msg_2", columnName, columnType);
        addColumnToTable(db, "msg_3", columnName, columnType);

    }

    /**
     * Exceptions, such as a column that already exists, are caught and passed to ThrowableExtension.printStackTrace.
     */
    private static void addColumnToTable(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try {
            // tableName, columnName and columnType are concatenated into the statement unquoted,
            // so callers must pass valid SQL identifiers and types.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
