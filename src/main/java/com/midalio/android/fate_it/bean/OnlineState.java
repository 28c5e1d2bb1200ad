package com.midalio.android.fate_it.bean;

public class OnlineState {

    private String uid;
    private int isonline;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }
}
