package com.midalio.android.fate_it.bean;

import java.io.Serializable;

/**
 * An incoming voice (12) or video (13) call invitation, taken from a chat message and handed to
 * InviteActivity as the Serializable extra "msg".
 */
public class EventInvite implements Serializable {

    private String uid;
    private String name;
    private String avatar;
    private String photo;
    private int msgType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
