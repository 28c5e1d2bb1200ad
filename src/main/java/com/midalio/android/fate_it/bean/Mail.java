package com.midalio.android.fate_it.bean;

import com.midalio.android.fate_it.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One conversation in the message list: the peer and the last message. timeStamp is in seconds,
 * as ChatMessage.getSendTime. show and checked drive the multi-select mode of the list.
 */
public class Mail {

    private long uid;
    private String nickName;
    private String avatar;
    private int msgType;
    private String lastMessage;
    private long timeStamp;
    private long seq;
    private int unReadNum;
    private boolean send;
    private boolean reply;
    private int isOnline;
    private boolean vip;
    private boolean show;
    private boolean checked;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Builds the conversation row for a chat message; the content becomes the last message.
     */
    public static Mail fromChatMessage(ChatMessage message) {
        Mail mail = new Mail();
        mail.setUid(message.getUid());
        mail.setNickName(message.getNickName());
        mail.setAvatar(message.getAvatar());
        mail.setMsgType(message.getMsgType());
        mail.setLastMessage(message.getContent());
        mail.setTimeStamp(message.getSendTime());
        mail.setSeq(message.getSeq());
        mail.setSend(message.isSend());
        mail.setReply(message.isReply());
        mail.setUnReadNum(message.getUnReadNum());
        return mail;
    }

    /**
     * "HH:mm" for a message of today, the date otherwise.
     */
    public String getFormatTimeStamp() {
        if (timeStamp == 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeStamp * 1000);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("HH:mm").format(new Date(timeStamp * 1000));
        }
        return DateUtil.formatDate(timeStamp);
    }
}
