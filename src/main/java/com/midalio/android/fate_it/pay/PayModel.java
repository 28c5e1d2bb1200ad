package com.midalio.android.fate_it.pay;

/**
 * Data of a payment: what the pay screens hand to PayManager with an order, posted on the EventBus
 * once the order is paid.
 */
public class PayModel {

    private Object data;

    public PayModel() {
    }

    public PayModel(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
