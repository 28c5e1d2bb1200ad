package com.midalio.android.fate_it.bean;

/**
 * A video order pushed to receivers. The content of the chat message is this JSON; nickname and
 * avatar are set from the message itself.
 */
public class OrderInfo {

    private String orderId;
    private String fromuid;
    private String nickName;
    private String avatar;
    private int yPrice;
    private String agoraChannel;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFromuid() {
        return fromuid;
    }

    public void setFromuid(String fromuid) {
        this.fromuid = fromuid;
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

    public int getyPrice() {
        return yPrice;
    }

    public void setyPrice(int yPrice) {
        this.yPrice = yPrice;
    }

    public String getAgoraChannel() {
        return agoraChannel;
    }

    public void setAgoraChannel(String agoraChannel) {
        this.agoraChannel = agoraChannel;
    }
}
