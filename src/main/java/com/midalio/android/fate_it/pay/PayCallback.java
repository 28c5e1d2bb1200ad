package com.midalio.android.fate_it.pay;

/**
 * Result of a payment started through PayManager.
 */
public interface PayCallback {

    void paySuccess(PayModel payModel);

    void payError(String code, String msg);
}
