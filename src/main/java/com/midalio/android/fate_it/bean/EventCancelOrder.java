package com.midalio.android.fate_it.bean;

/**
 * EventBus event: the video order with this id is to be cancelled.
 */
public class EventCancelOrder {

    private String orderId;

    public EventCancelOrder(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
