/*
 * Reads and writes chat data through a ContentResolver against two kinds of tables: one
 * conversation-list row per other user, and message rows spread across four bucket tables chosen
 * by the other user's uid modulo 4. Each bucket uri is built as URI_MSG plus an underscore and the
 * bucket index, and the provider maps that prefix to a table name. A single message is located by
 * its send time, seq, other uid and send direction together. saveConversation keeps the list row's
 * latest-message fields and unread counter in step with each message, while insertMessage,
 * updateMessageStatus and updateMessageContent touch only the bucket table.
 */
package com.weltetia.android.push.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.weltetia.android.push.provider.message.MsgListContract;
import com.weltetia.android.push.provider.message.MsgListContract.MsgListColumns;
import com.weltetia.android.push.provider.message.MsgTableColumns;
import com.midalio.android.fate_it.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录的读写
 */
public class ChatMessageDao {

    private final static  String TAG = ChatMessageDao.class.getSimpleName();

    /**
     * Missing columns read as 0, so rows from tables that lack a column still map without
     * throwing.
     */
    private static int readInt(Cursor cursor, String columnName) {
        return readInt(cursor, columnName, 0);
    }
    /**
     * Returns defaultValue when the cursor is null or closed, or when getColumnIndex reports -1
     * for an absent column; otherwise reads the column from the current row.
     */
    private static int readInt(Cursor cursor, String columnName, int defaultValue) {
        if (cursor == null || cursor.isClosed()) {
            return defaultValue;
        }
        int col = cursor.getColumnIndex(columnName);
        return col == -1 ? defaultValue : cursor.getInt(col);
    }

    /**
     * Resets the unread counter of the conversation with otherUid and returns the count it held
     * before; a row holding 5 yields 5 and is left at 0. Only the first matching row is touched,
     * and with no cursor or no row the result is 0 and nothing is written.
     */
    public static long clearUnreadCount(Context context, String otherUid) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MsgListContract.MsgListColumns.CONTENT_URI;
        String selection = "otheruid=?";
        String sv[] = {otherUid};
        Cursor cursor = contentResolver.query(uri, null,
                selection, sv, null);
        if(cursor==null){
            return 0 ;
        }
        if(cursor.moveToFirst()){
            String column = "unReadNum";
            long unreadNum = cursor.getLong(cursor.getColumnIndex(column));
            ContentValues values = new ContentValues();
            values.put(column, 0L);
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            Uri u = ContentUris.withAppendedId(uri, id);
            // The provider picks the table from the uri prefix only, so the _id selection, not the
            // appended id, is what limits the update to this one row.
            contentResolver.update(u, values, "_id=?", new String[]{String.valueOf(id)});
            cursor.close();
            return unreadNum;
        }
        cursor.close();
        return 0;
    }

    /**
     * Looks up one message in the bucket of msg's uid by send time, seq, other uid and direction,
     * with isSend stored as 1 or 0. The caller must close the returned cursor, which may be null.
     */
    private static Cursor queryMessageCursor(ContentResolver contentResolver, ChatMessage msg) {
        // Bucket index from the other user's uid, 0 to 3 for non-negative uids; uid 10 gives 10 %
        // 4 = 2 and so the _2 table.
        int chunkIndex = (int) (msg.getUid() % 4);
        StringBuilder builder = new StringBuilder();
        builder.append(MsgTableColumns.URI_MSG.toString())
                .append("_").append(String.valueOf(chunkIndex));
        Cursor cursor = contentResolver.query(Uri.parse(builder.toString()),
                null, "dateline=? and seq=? and otheruid=? and isSend=?",
                new String[]{String.valueOf(msg.getSendTime()), String.valueOf(msg.getSeq()), String.valueOf(msg.getUid()), msg.isSend() ? "1" : "0"},
                null);
        return cursor;
    }


    /**
     * Returns one ChatMessage per conversation-list row, newest first by dateline and then seq,
     * each carrying the row's latest message and unread count. The result is null when the query
     * yields no cursor and an empty list when there are no rows.
     */
    public static List<ChatMessage> listConversations(Context context, long uid) {
        //do  query
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = "dateline desc,seq desc";
        Cursor cursor = contentResolver.query(MsgListContract.MsgListColumns.CONTENT_URI, null, null, null, sortOrder);
        if(cursor==null){
            return null;
        }
        List<ChatMessage> msgList = new ArrayList<>();
        if(cursor.moveToFirst()){
            do{
                long otherUid=cursor.getLong(cursor.getColumnIndex("otheruid"));
                String otherNickName = cursor.getString(cursor.getColumnIndex("otherNickName"));
                String otherAvatar = cursor.getString(cursor.getColumnIndex("otherAvatar"));
                // The int fields go through readInt so an absent column reads as 0, which makes
                // isSend and isReply false.
                int unreadNum= readInt(cursor,"unReadNum");
                long dateline = cursor.getLong(cursor.getColumnIndex("dateline"));
                long seq= cursor.getLong(cursor.getColumnIndex("seq"));
                int msgType = readInt(cursor,"msgType");
                String content = cursor.getString(cursor.getColumnIndex("content"));
                int isSend = readInt(cursor,"isSend");
                int isReply = readInt(cursor,"isReply");
                ChatMessage msg = new ChatMessage();
                msg.setUid(otherUid);
                msg.setNickName(otherNickName);
                msg.setAvatar(otherAvatar);
                msg.setSend(isSend==1);
                msg.setReply(isReply==1);
                msg.setUnReadNum(unreadNum);
                msg.setSendTime(dateline);
                msg.setSeq(seq);
                msg.setMsgType(msgType);
                msg.setContent(content);
                msgList.add(msg);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return msgList;
    }

    /**
     * Returns every message stored for otherUid from its bucket table, oldest first by dateline
     * then seq, or null when no cursor comes back. Each entry gets otherUid as its uid whichever
     * side sent it.
     */
    public static List<ChatMessage> listMessages(Context context, long appUid,long otherUid, int page, int count){
        List<ChatMessage>  msgList = new ArrayList<>();
        //do  query
        ContentResolver contentResolver = context.getContentResolver();
        // messages are spread over four tables by uid
        int chunkIndex = (int) (otherUid % 4);
        StringBuilder sb = new StringBuilder();
        sb.append(MsgTableColumns.URI_MSG.toString());
        sb.append("_").append(String.valueOf(chunkIndex));
        String selection = "otheruid=?";
        String order = "dateline asc,seq asc";
        String[] selectionArgs = new String[]{String.valueOf(otherUid)};
        Cursor cursor = contentResolver.query(Uri.parse(sb.toString()), null, selection, selectionArgs, order);
        if(cursor==null){
            return null;
        }
        if(cursor.moveToFirst()){
            do{
                ChatMessage msg = new ChatMessage();
                msg.setUid(otherUid);
                msg.setNickName(cursor.getString(cursor.getColumnIndex("otherNickName")));
                msg.setAvatar(cursor.getString(cursor.getColumnIndex("otherAvatar")));
                // A stored 1 means sent; any other value counts as received.
                msg.setSend(1==cursor.getInt(cursor.getColumnIndex("isSend")));
                msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                msg.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                msg.setSendTime(cursor.getLong(cursor.getColumnIndex("dateline")));
                msg.setSeq(cursor.getLong(cursor.getColumnIndex("seq")));
                msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                msgList.add(msg);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return msgList;
    }

    /**
     * Empties chat storage: it first gathers every other uid from the conversation list, then
     * clears the bucket table each uid maps to, and finally deletes all conversation rows. The
     * list has to be read before it is deleted, since it is the only source of which buckets to
     * clear.
     */
    public static void clearAllChats(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MsgListColumns.CONTENT_URI,
                null, null, null, "dateline desc,"
                        + "seq desc");
        if (cursor == null) {
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        // collect uid
        List<Long> otherUids = new ArrayList<Long>();
        do {
            long uid = readLong(cursor, "otheruid");
            otherUids.add(uid);
        } while (cursor.moveToNext());
        cursor.close();
        // delete Msg table
        for (Long uid : otherUids) {
            int chunkIndex = (int) (uid % 4);
            StringBuilder builder = new StringBuilder();
            builder.append(MsgTableColumns.URI_MSG.toString())
                    .append("_").append(String.valueOf(chunkIndex));
            // The _id<>-1 selection matches every row, so each pass empties the whole bucket
            // table, not only this uid's messages. Uids sharing a bucket repeat a delete that then
            // finds nothing, and buckets that no listed conversation maps to are not cleared.
            contentResolver.delete(Uri.parse(builder.toString()), "_id<>?", new String[]{"-" +
                    "1"});
        }
        // delete MsgList table
        MsgListColumns.deleteAll(contentResolver);
    }
    /**
     * Folds a message into its conversation-list row. With no row for msg's uid a new row is
     * inserted holding the message; otherwise every matching row takes the message's fields, and
     * its unread count rises by one for a received message (3 becomes 4) and stays the same for a
     * sent one.
     */
    public static void saveConversation(Context context, ChatMessage msg) {

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MsgListContract.MsgListColumns.CONTENT_URI;
        String selection = "otheruid=?";
        String[] selectionArgs = new String[]{String.valueOf(msg.getUid())};
        Cursor cursor = contentResolver.query(uri, null, selection,  selectionArgs, null);
        if(cursor==null){
            return;
        }
        // A new conversation row starts with one unread message when it was received.
        if(!cursor.moveToFirst()){
            ContentValues cv = new ContentValues();
            cv.put("otheruid", String.valueOf(msg.getUid()));
            // String.valueOf stores a null nickname or avatar as the text null.
            cv.put("otherNickName", String.valueOf(msg.getNickName()));
            cv.put("otherAvatar", String.valueOf(msg.getAvatar()));
            cv.put("isSend", msg.isSend() ? 1 : 0);
            cv.put("unReadNum", msg.isSend() ? 0L : 1L);
            cv.put("dateline", msg.getSendTime());
            cv.put("seq", msg.getSeq());
            cv.put("msgType", msg.getMsgType());
            cv.put("content", msg.getContent());
            cv.put("isReply", msg.isReply() ? 1 : 0);
            // A null result means the provider did not insert the row; it is only logged, and the
            // method returns normally.
            Uri result = contentResolver.insert(uri, cv);
            if(result==null){
                Log.e("cth","插入失败");
            }
        }else{
            do{
                long unreadNum = cursor.getLong(cursor.getColumnIndex("unReadNum"));
                if(!msg.isSend()){
                    unreadNum+=1;
                }
                ContentValues cv = new ContentValues();
                cv.put("unReadNum", unreadNum);
                cv.put("otherNickName", String.valueOf(msg.getNickName()));
                cv.put("otherAvatar", String.valueOf(msg.getAvatar()));
                cv.put("isSend", msg.isSend() ? 1 : 0);
                cv.put("dateline", msg.getSendTime());
                cv.put("seq", msg.getSeq());
                cv.put("msgType", msg.getMsgType());
                cv.put("content", msg.getContent());
                cv.put("isReply", msg.isReply() ? 1 : 0);
                // readInt gives 0 if _id is absent, and an id of 0 then matches no row in the
                // update.
                int id = readInt(cursor,"_id");
                Uri u = ContentUris.withAppendedId(uri, id);
                contentResolver.update(u, cv, "_id=?", new String[]{String.valueOf(id)});
            }while(cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Sets the status column of the message that matches msg's time, seq, uid and direction. Only
     * the first match changes, and nothing happens when none matches.
     */
    public static void updateMessageStatus(Context c, ChatMessage msg, int status) {
        ContentResolver contentResolver = c.getContentResolver();
        int chunkIndex = (int) (msg.getUid() % 4);
        StringBuilder builder = new StringBuilder();
        builder.append(MsgTableColumns.URI_MSG.toString())
                .append("_").append(String.valueOf(chunkIndex));
        Uri uri = Uri.parse(builder.toString());
        Cursor cursor = queryMessageCursor(contentResolver, msg);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            int id = cursor
                    .getInt(cursor.getColumnIndex("_id"));
            Uri u = ContentUris.withAppendedId(uri, id);
            contentResolver.update(u, cv, "_id=?",
                    new String[]{String.valueOf(id)});

        }
        cursor.close();
    }
    /**
     * Same null, closed and missing-column handling as readInt, with 0 as the fallback.
     */
    private static long readLong(Cursor cursor, String columnName) {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        int col = cursor.getColumnIndex(columnName);
        return col == -1 ? 0 : cursor.getLong(col);
    }
    /**
     * Inserts msg as a new row in its uid's bucket table without checking for an existing copy, so
     * repeating the call adds a second row. The conversation-list row is not touched here.
     */
    public static void insertMessage(Context c, ChatMessage msg) {
        ContentResolver contentResolver = c.getContentResolver();
        int chunkIndex = (int) (msg.getUid() % 4);
        StringBuilder builder = new StringBuilder();
        builder.append(MsgTableColumns.URI_MSG.toString())
                .append("_").append(String.valueOf(chunkIndex));
        Uri uri = Uri.parse(builder.toString());
        ContentValues cv = new ContentValues();
        String ouid= String.valueOf(msg.getUid());
        cv.put("otheruid", ouid);
        cv.put("otherNickName", msg.getNickName());
        cv.put("otherAvatar", msg.getAvatar());
        cv.put("isSend", msg.isSend() ? 1 : 0);
        cv.put("dateline", msg.getSendTime());
        cv.put("seq", msg.getSeq());
        cv.put("msgType", msg.getMsgType());
        cv.put("content", msg.getContent());
        cv.put("status", msg.getStatus());
        contentResolver.insert(uri, cv);
    }

    /**
     * Removes the conversation-list entry for ouid through MsgListColumns.deleteByUid and passes
     * its result back; this method deletes no rows from the bucket tables.
     */
    public static boolean deleteConversation(Context context, String ouid) {
        ContentResolver cr = context.getContentResolver();
        return MsgListColumns.deleteByUid(cr, ouid);
    }
    /**
     * Rewrites the name, avatar, type and content of the first message matching msg's time, seq,
     * uid and direction. Status, dateline and seq stay as stored, so the match key itself is never
     * changed.
     */
    public static void updateMessageContent(Context c, ChatMessage msg) {
        ContentResolver contentResolver = c.getContentResolver();
        int chunkIndex = (int) (msg.getUid() % 4);
        StringBuilder builder = new StringBuilder();
        builder.append(MsgTableColumns.URI_MSG.toString())
                .append("_").append(String.valueOf(chunkIndex));
        Uri uri = Uri.parse(builder.toString());
        Cursor cursor = queryMessageCursor(contentResolver, msg);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("otherNickName", msg.getNickName());
            cv.put("otherAvatar", msg.getAvatar());
            cv.put("msgType", msg.getMsgType());
            cv.put("content", msg.getContent());
            int id = cursor
                    .getInt(cursor.getColumnIndex("_id"));
            Uri u = ContentUris.withAppendedId(uri, id);
            contentResolver.update(u, cv, "_id=?",
                    new String[]{String.valueOf(id)});

        }
        cursor.close();
    }
}
