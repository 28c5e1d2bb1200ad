package com.midalio.android.fate_it.bean;

/**
 * A change of a video order (message type 22): the order id plus the order fields of VideoOrder,
 * of which oStatus tells the new state.
 */
public class OrderChange extends VideoOrder {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
