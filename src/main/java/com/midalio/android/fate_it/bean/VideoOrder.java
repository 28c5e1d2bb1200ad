package com.midalio.android.fate_it.bean;

public class VideoOrder {

    private String id;
    private String agoraChannel;
    private int yPrice;
    private int oStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgoraChannel() {
        return agoraChannel;
    }

    public void setAgoraChannel(String agoraChannel) {
        this.agoraChannel = agoraChannel;
    }

    public int getYPrice() {
        return yPrice;
    }

    public void setYPrice(int yPrice) {
        this.yPrice = yPrice;
    }

    public int getoStatus() {
        return oStatus;
    }

    public void setoStatus(int oStatus) {
        this.oStatus = oStatus;
    }
}
