/*
 * Models one chat message as it moves between JSON, Android parcels and the UI. parse turns a poll
 * payload holding a JSON array into a list of received messages, converting each element through
 * JsonUtils. The Parcel constructor and writeToParcel copy the same nine fields in the same order.
 * Sender, content, timing, sequence, direction and messageId therefore survive a parcel round
 * trip, while status, isReply, sNickname, sAvatar, sXcoin, rXcoin, sChatBg and unReadNum come back
 * at their defaults. status drives isSending and isSendFailed.
 */
package com.midalio.android.fate_it.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.android.push.model.PollResult;
import com.google.gson.annotations.SerializedName;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChatMessage implements Parcelable, Serializable {

    /**
     * CREATOR rebuilds messages through the protected Parcel constructor, so what it reads depends
     * on the order writeToParcel writes.
     */
    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    /**
     * The JSON key "fromuid" fills uid and "dateline" fills sendTime; the other fields use their
     * own names as keys.
     */
    @SerializedName("fromuid")
    private long uid;
    private String avatar;
    private String nickName;
    /**
     * @see ChatMessage#MSG_TYPE_TEXT
     * @see ChatMessage#MSG_TYPE_IMG
     * @see ChatMessage#MSG_TYPE_VOICE
     * @see ChatMessage#MSG_TYPE_VIDEO
     * @see ChatMessage#MSG_TYPE_REDBOX
     * @see ChatMessage#MSG_TYPE_ASK_FOR_GIFT
     */
    private int msgType;
    private String content;
    @SerializedName("dateline")
    private long sendTime;
    private long seq;
    /**
     * parse sets send to false for every message it builds, and parcels carry it as 1 or 0.
     */
    private boolean send;
    private String messageId;
    // 1 发送中，2 发送失败
    private int status;

    private boolean isReply;

    /**
     * 消息状态通知消息中
     */
    private String sNickname;       //sey nickname
    private String sAvatar;         //sey头像
    private int sXcoin;             // sey当前消息 xcoin
    private int rXcoin;             //用户 xcoin
    private String sChatBg;

    /**
     * unReadNum is not written to parcels, so it reads 0 after unparceling.
     */
    private int unReadNum;


    public String getsChatBg() {
        return sChatBg;
    }

    public void setsChatBg(String sChatBg) {
        this.sChatBg = sChatBg;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getsNickname() {
        return sNickname;
    }

    public void setsNickname(String sNickname) {
        this.sNickname = sNickname;
    }

    public String getsAvatar() {
        return sAvatar;
    }

    public void setsAvatar(String sAvatar) {
        this.sAvatar = sAvatar;
    }

    public int getsXcoin() {
        return sXcoin;
    }

    public void setsXcoin(int sXcoin) {
        this.sXcoin = sXcoin;
    }

    public int getrXcoin() {
        return rXcoin;
    }

    public void setrXcoin(int rXcoin) {
        this.rXcoin = rXcoin;
    }


    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }


    /**
     * These are the ints stored in msgType. They are not contiguous: no constant here takes 9, 10
     * or 14 to 20, and the VOIP codes sit at 100 and 101.
     */
    public static final int MSG_TYPE_TEXT = 1;//文本消息
    public static final int MSG_TYPE_IMG = 2;//图片消息
    public static final int MSG_TYPE_VOICE = 3;//语音消息
    public static final int MSG_TYPE_VIDEO = 4;//视频消息
    public static final int MSG_TYPE_REDBOX = 5;//红包消息
    public static final int MSG_TYPE_ASK_FOR_GIFT = 6;//索要礼物消息

    public static final int MSG_TYPE_ON_RECV_GIFT = 7;//接受到礼物
    public static final int MSG_TYPE_ON_RECV_SAY_HI = 8;
    public static final int MSG_TYPE_CHAT_MSG_STATE_NOTIFY = 11;//聊天消息状态通知 其他人已查看
    public static final int MSG_TYPE_ON_RECV_VOICE = 12;//接收语音
    public static final int MSG_TYPE_ON_RECV_VIDEO = 13;//接收视频

    public static final int MSG_TYPE_ON_RECV_ORDER = 21;//接收订单


    public static final int MSG_TYPE_VOIP_VOICE = 100;//voip 语音请求
    public static final int MSG_TYPE_VOIP_VIDEO = 101;//voip 视频请求
    public static final int MSG_TYPE_ON_ORDER_CHANGE = 22;//接单状态变更

    public static final int MSG_TYPE_ON_ORDER_NUM = 23;

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getSeq() {
        return this.seq;
    }

    public ChatMessage() {
    }

    /**
     * Leaves messageId, status, isReply and the s/r fields at their defaults. A status of 0 means
     * neither sending nor failed.
     */
    public ChatMessage(long uid, String nickName, String avatar, int msgType, boolean send, long sendTime, long seq, String content) {
        this.uid = uid;
        this.nickName = nickName;
        this.avatar = avatar;
        this.msgType = msgType;
        this.send = send;
        this.sendTime = sendTime;
        this.seq = seq;
        this.content = content;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go into
     * both methods at the same position, or every later value is read from the wrong slot.
     */
    protected ChatMessage(Parcel in) {
        uid = in.readLong();
        avatar = in.readString();
        nickName = in.readString();
        msgType = in.readInt();
        content = in.readString();
        sendTime = in.readLong();
        seq = in.readLong();
        // Any int other than 1 reads as false.
        send = in.readInt() == 1;
        messageId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeInt(msgType);
        dest.writeString(content);
        dest.writeLong(sendTime);
        dest.writeLong(seq);
        dest.writeInt(send ? 1 : 0);
        dest.writeString(messageId);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Returns null for a null or empty payload. Otherwise each array element is turned back into
     * JSON text, mapped to a ChatMessage and marked as received. Exceptions are logged, not
     * thrown: a payload that is not a JSON array yields null, and a failing element stops the loop
     * but keeps the messages before it. For example, three objects where the second fails give a
     * one-message list.
     */
    public static List<ChatMessage> parse(PollResult pollResult) {
        String payload = pollResult.getPayload();
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        List<ChatMessage> list = null;
        try {
            JSONArray msgJsonList = new JSONArray(payload);
            list = new ArrayList<>();
            for (int i = 0; i < msgJsonList.length(); i++) {
                // For an object element, toString gives its JSON text, which JsonUtils can then
                // parse.
                String msgBody = msgJsonList.get(i).toString();
                ChatMessage chatMessage = JsonUtils.fromJson(msgBody, ChatMessage.class);
                chatMessage.setSend(false);
                list.add(chatMessage);
            }
        } catch (Exception e) {
            Log.e("ChatMessage", "parse", e);
        }
        return list;
    }


    /**
     * status 2 marks a failed send and status 1 a pending one. Any other value, including the
     * default 0, makes both methods return false.
     */
    public boolean isSendFailed() {
        return status == 2;
    }

    public boolean isSending() {
        return status == 1;
    }
}
