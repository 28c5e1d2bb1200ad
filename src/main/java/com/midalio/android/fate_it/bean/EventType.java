package com.midalio.android.fate_it.bean;

/**
 * EventBus event carrying a payload and its kind (one of the constants below).
 */
public class EventType {

    public static final int EVENT_NOTYFY_TYPE = 1;      // 刷新通知
    public static final int EVENT_SHOW_VIP_DIALOG = 2;  // obj: 待发送的 ChatMessage
    public static final int GIFT_ANIMATION = 3;         // obj: 礼物图片 Drawable
    public static final int SEND_GIFT_DATA = 4;         // obj: 礼物 ChatMessage

    private Object obj;
    private int type;

    public EventType(Object obj, int type) {
        this.obj = obj;
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
