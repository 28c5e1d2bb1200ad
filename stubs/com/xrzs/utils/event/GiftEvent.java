// Stand-in for the utils library's GiftEvent: EventBus event telling that a gift was sent,
// with the gift's image, name, the two users and the animation's size.
package com.xrzs.utils.event;

public class GiftEvent {

    private int type;
    private String targetUid;
    private String senderUid;
    private String giftImg;
    private String giftName;
    private int width;
    private int height;

    public void setType(int type) {
        this.type = type;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
