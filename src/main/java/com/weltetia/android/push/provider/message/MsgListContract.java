/*
 * Defines the msgList table, which keeps one row per conversation partner with that partner's
 * latest message fields and an unread count, and offers static helpers for it. createTable and
 * addColumn run SQL directly on a SQLiteDatabase, for use while the database is created or
 * upgraded. deleteAll and deleteByUid go through a ContentResolver with CONTENT_URI, so the delete
 * runs in whatever provider serves that URI.
 */
package com.weltetia.android.push.provider.message;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MsgListContract {
    public static class MsgListColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.jdd.zwb.push.provider.push.message/msgList");

        public static int deleteAll(ContentResolver resolver) {
            // The selection _id<>-1 matches every row whose _id is not -1. The result is the row
            // count the provider reports as deleted.
            return resolver.delete(CONTENT_URI,"_id<>-1",null);
        }

        public static void createTable(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder();
            // IF NOT EXISTS leaves an existing table and its rows unchanged, so repeat calls do
            // nothing.
            sql.append("CREATE TABLE IF NOT EXISTS msgList ( ");
            sql.append("_id INTEGER PRIMARY KEY, ");//主键

            // UNIQUE allows at most one row per otheruid, so each partner has a single
            // conversation row.
            sql.append("otheruid UNSIGNED BIG INT DEFAULT 0 UNIQUE, ");//会话id
            sql.append("otherNickName TEXT DEFAULT '', ");//会话昵称
            sql.append("otherAvatar TEXT DEFAULT '', ");//会话头像
            sql.append("isSend INTEGER DEFAULT 0, ");//是否是自己发送的
            sql.append("unReadNum INTEGER DEFAULT 0, ");//未读数

            sql.append("dateline UNSIGNED BIG INT DEFAULT 0, ");//服务端消息时间
            sql.append("seq UNSIGNED BIG INT DEFAULT 0, ");//序列号

            sql.append("msgType INTEGER DEFAULT 0, ");//消息类型
            sql.append("content TEXT DEFAULT '', ");//消息内容
            sql.append("isReply INTEGER DEFAULT 0");//是否已回复

            sql.append(");");
            db.execSQL(sql.toString());
        }

        /**
         * columnName and columnType go into the SQL text as-is. Failures, such as a column that
         * already exists, are passed to ThrowableExtension.printStackTrace, so repeat calls do not throw.
         */
        public static void addColumn(SQLiteDatabase db, String columnName, String columnType) {
            try {
                db.execSQL("ALTER TABLE msgList ADD COLUMN " + columnName + " " + columnType);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        public static boolean deleteByUid(ContentResolver contentResolver, String otherUid) {
            // otherUid is bound as a selection argument, not concatenated into the SQL. Since
            // otheruid is UNIQUE in msgList, at most one row matches, so false means no row had
            // that id.
            int result = contentResolver.delete(CONTENT_URI, "otheruid=?", new String[]{otherUid});
            return result == 1;
        }
    }
}
