/*
 * Holds a user's uid, nickname and avatar, and a nested contract reads such rows from a content
 * provider's users table. queryByUid selects the rows whose uid matches, converts only the first
 * through fromCursor and closes the cursor; fromCursor reads the three columns by name from the
 * cursor's current row.
 */
package com.midalio.android.fate_it.user;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class UserInfo2 {
    private String uid;
    private String nickName;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    static class UserContract implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.jdd.zwb.push.provider.push.message/users");

        public static UserInfo2 queryByUid(ContentResolver resolver, String uid) {
            // A null projection requests all columns, and the uid is bound as a selection argument
            // rather than written into the query.
            Cursor cursor = resolver.query(CONTENT_URI, null, "uid=?", new String[]{uid}, null);
            // A null cursor is treated as no result.
            if (cursor == null) {
                return null;
            }
            UserInfo2 info = null;
            // When no row matches, this returns null.
            if (cursor.moveToFirst()) {
                info = UserInfo2.UserContract.fromCursor(cursor);
            }
            cursor.close();
            return info;
        }

        public static UserInfo2 fromCursor(Cursor cursor) {
            // A closed cursor gives null; otherwise the caller must already have moved to a row.
            if (cursor == null || cursor.isClosed()) {
                return null;
            }
            UserInfo2 userInfo = new UserInfo2();
            userInfo.setUid(readColumn(cursor, "uid"));
            userInfo.setNickName(readColumn(cursor, "nick_name"));
            userInfo.setAvatar(readColumn(cursor, "avatar"));
            return userInfo;
        }

        private static String readColumn(Cursor cursor, String column) {
            return cursor.getString(cursor.getColumnIndex(column));
        }

    }
}
