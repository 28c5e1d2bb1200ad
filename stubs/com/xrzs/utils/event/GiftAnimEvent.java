// Stand-in for the utils library's GiftAnimEvent: EventBus event asking for a gift animation
// (image and name) at a screen position.
package com.xrzs.utils.event;

public class GiftAnimEvent {

    private int type;
    private String image;
    private String name;
    private int x;
    private int y;

    public void setType(int type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
